package com.garnelio.contacts.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.garnelio.common.Logger;

/**
 * Tracks the search box text and stores the trimmed keyword in activity.keyword on every edit.
 * While the activity is in search mode, a change reloads contacts and picks the search mode from
 * whether the keyword is empty.
 */
class SelectSearchTextWatcher implements TextWatcher {
	
	private String previousText;
	final ContactsSelectActivity activity;
	SelectSearchTextWatcher(ContactsSelectActivity activity){
		
		this.activity = activity;
		previousText = "";
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText = s.toString().trim();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		Logger.log("ContactsSelectActivity", "afterTextChanged");
		activity.keyword = s.toString().trim();
		// Only an edit whose trimmed text stays empty is skipped: " " typed into an empty box
		// trims to "" both times. Changing "a" to "a " still reloads, because the keyword is
		// non-empty.
		if (!TextUtils.isEmpty(activity.keyword) || !activity.keyword.equals(previousText)) {
			if (!activity.inSearchMode)// 非搜索模式下不做相应变化
				return;
			activity.reloadContacts();

			activity.switchSearchMode(TextUtils.isEmpty(activity.keyword) ? SelectSearchMode.SEARCH_MODE_WITHOUT_KEYWORD
					: SelectSearchMode.SEARCH_MODE_WITH_KEYWORD);
		}
	}
}
