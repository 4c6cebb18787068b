package com.garnelio.contacts.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch down on this view switches the activity out of search mode and consumes the event; other
 * actions return false and are passed on.
 */
class SelectSearchTouchListener implements View.OnTouchListener {
		
		final ContactsSelectActivity activity;
		
		SelectSearchTouchListener(ContactsSelectActivity activity){
			this.activity = activity;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.switchSearchMode(SelectSearchMode.OUT_OF_SEARCH_MODE);
				return true;
			}
			return false;
		}
	}
