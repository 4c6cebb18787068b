/*
 * Dialog button listener with an empty body. The button it is attached to only closes the dialog
 * through the dialog's own dismissal.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

/**
 * 不执行任何操作的对话框按钮监听器。
 */
class DismissClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	DismissClickListener(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
