/*
 * Drives search from the search box. Before each edit it remembers the trimmed text. After each
 * edit it stores the new text on the fragment, starts a search when the text is non-empty, and
 * switches the fragment between keyword and no-keyword search modes.
 */
package com.garnelio.contacts.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.garnelio.common.Logger;

/**
 * 搜索框文本改变监听器。
 */
class ListSearchTextWatcher implements TextWatcher {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;
	
	/**
	 * Trimmed box text from before the latest change. It lets edits that leave the box empty both
	 * before and after be ignored.
	 */
	private String lastText;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	ListSearchTextWatcher(ContactsListFragment fragment){
		internal = fragment;
		lastText = "";
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastText = s.toString().trim();
		
	}

	@Override
	public void afterTextChanged(Editable editable) {
		internal.searchText = editable.toString().trim();
		
		Logger.log("ContactsListFragment", "afterTextChanged:" + internal.searchText);
		
		// Example: typing a space into an empty box trims to "" both times, so no search or mode
		// change happens.
		if (TextUtils.isEmpty(internal.searchText) && internal.searchText.equals(lastText))
        {
            return;
        }
        
        // searchText is already updated even when out of search mode, so SearchFocusListener can
        // later choose the right mode from it.
        if (!internal.inSearchMode)
        {
            return;
        }
        
         String text = null;
         if (null == editable)
         {
             text = null;
         }
         else
         {
             text = editable.toString().trim();
         }
         
         // Empty text gives a null keyword and no search, but the mode still switches to
         // SEARCH_MODE_WITHOUT_KEYWORD.
         internal.searchKeyword = TextUtils.isEmpty(text) ? null : text;
         if (null != internal.searchKeyword)
         {
             internal.startSearch();
         }
     
         internal.applySearchMode(TextUtils.isEmpty(internal.searchText) ? SearchMode.SEARCH_MODE_WITHOUT_KEYWORD  : SearchMode.SEARCH_MODE_WITH_KEYWORD);
	
	}

}
