package com.garnelio.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.garnelio.common.Logger;

/**
 * When the search box gains focus, the activity switches to search mode with or without a keyword,
 * depending on activity.keyword; losing focus changes nothing.
 */
class FocusChangeListener implements View.OnFocusChangeListener {
		
		final ContactsSelectActivity activity;
		FocusChangeListener(ContactsSelectActivity activity){
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Logger.log("ContactsSelectActivity", "hasFocus:" + hasFocus);
			if (hasFocus) {
				activity.switchSearchMode(TextUtils.isEmpty(activity.keyword) ? SelectSearchMode.SEARCH_MODE_WITHOUT_KEYWORD
						: SelectSearchMode.SEARCH_MODE_WITH_KEYWORD);
			}
		}
	}
