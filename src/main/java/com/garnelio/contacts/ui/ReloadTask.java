/*
 * Reloads the fragment's contact list on a worker thread. It passes its refresh flag plus fixed
 * false and -1 for the other two arguments.
 */
package com.garnelio.contacts.ui;

/**
 * 重新加载联系人任务。
 */
class ReloadTask implements Runnable {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;
	
	private final boolean refresh;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	ReloadTask(ContactsListFragment fragment,boolean refresh){
		internal = fragment;
		this.refresh = refresh;
	}
	
	@Override
	public void run() {
		internal.loadContactList(refresh,false,-1);
		
	}
}
