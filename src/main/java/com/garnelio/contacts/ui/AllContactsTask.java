/*
 * Fetches every LDAP contact off the UI thread, using "*" as the search term. It hands the list to
 * the fragment's handler as message 9, whose case fills the LDAP adapter with it.
 */
package com.garnelio.contacts.ui;

import android.os.Message;

import com.garnelio.ldap.LdapContact;
import com.garnelio.ldap.LdapSearchUtil;

import java.util.List;

/**
 * 全部联系人查询任务。
 */
class AllContactsTask implements Runnable {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	AllContactsTask(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public void run() {
		List<LdapContact> result = LdapSearchUtil.searchContacts(internal.getActivity(), "*");
		Message obtain = new Message();
		obtain.what=9;
		obtain.obj=result;
		
		internal.messageHandler.sendMessage(obtain);
		
	}
}
