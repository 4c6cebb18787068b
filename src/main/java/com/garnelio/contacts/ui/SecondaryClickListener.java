package com.garnelio.contacts.ui;

import android.view.View;

/**
 * 次要菜单按钮点击监听器。
 */
class SecondaryClickListener implements View.OnClickListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	SecondaryClickListener(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Leaves selection mode.
		internal.setSelectionMode(false);
	}
}
