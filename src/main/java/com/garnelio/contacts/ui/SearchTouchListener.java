/*
 * Leaves search mode on the finger-down touch and returns true, so the view's own touch handling
 * does not get that event. All other actions return false and pass through.
 */
package com.garnelio.contacts.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 搜索框点击监听器。
 */
class SearchTouchListener implements View.OnTouchListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	SearchTouchListener(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            internal.applySearchMode(SearchMode.OUT_OF_SEARCH_MODE);
	            return true;
	        } else {
	            return false;
	        }
		
	}
}
