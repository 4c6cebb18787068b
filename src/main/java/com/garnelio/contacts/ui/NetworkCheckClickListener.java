/*
 * Opens the new-contact screen on click. Clicks that CommonUtils reports as a fast double click
 * are ignored, so one tap pair opens it once.
 */
package com.garnelio.contacts.ui;

import android.view.View;

import com.garnelio.common.CommonUtils;

/**
 * 网络检查点击监听器。
 */
class NetworkCheckClickListener implements View.OnClickListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	NetworkCheckClickListener(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public void onClick(View v) {
	       if(!CommonUtils.isFastDoubleClick())
	         {
	           	internal.openNewContact();
	         }
		
	}
}
