package com.garnelio.contacts.ui;

import android.view.View;

/**
 * 多选操作按钮点击监听器。
 */
class ActionClickListener implements View.OnClickListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	ActionClickListener(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Asks to delete the current multi-selection.
		internal.confirmMultiDelete();
	}
}
