/*
 * When the search box gains focus, the fragment enters search mode. It picks the with- or
 * without-keyword mode depending on whether searchText, kept current by ListSearchTextWatcher, is
 * empty. Losing focus changes nothing here.
 */
package com.garnelio.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.garnelio.common.Logger;

/**
 * 搜索框焦点改变监听器。
 */
class SearchFocusListener implements View.OnFocusChangeListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	SearchFocusListener(ContactsListFragment fragment) {
		internal = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.log("ContactsListFragment", "hasFocus:" + hasFocus);
		if (hasFocus) {
			internal.applySearchMode(TextUtils.isEmpty(internal.searchText) ? SearchMode.SEARCH_MODE_WITHOUT_KEYWORD
					: SearchMode.SEARCH_MODE_WITH_KEYWORD);
		}

	}

}
