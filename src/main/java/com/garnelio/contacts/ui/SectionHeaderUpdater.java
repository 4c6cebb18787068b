package com.garnelio.contacts.ui;

import android.text.TextUtils;
import android.view.View;

/**
 * Posted by ContactsListAdapter after each redraw. It copies the first visible row's tag into
 * fragment.currentSection and passes it to the letter bar if there is one.
 */
class SectionHeaderUpdater implements Runnable {
		
		final ContactsListAdapter adapter;
		
		SectionHeaderUpdater(ContactsListAdapter adapter) {
			this.adapter = adapter;
		}
		
		@Override
		public void run() {
			if (adapter.fragment.contactList.getChildCount() > 0) {
				View v = adapter.fragment.contactList.getChildAt(0);
				if (v != null) {
					Object textValue = v.getTag();
					// A null or empty tag, as on SIP rows, keeps the earlier section.
					if (textValue != null && !TextUtils.isEmpty(textValue.toString())) {
						adapter.fragment.currentSection = textValue.toString();
					}
					
					if (adapter.fragment.letterBar != null) {
						adapter.fragment.letterBar.setCurrentSectionHeader(adapter.fragment.currentSection);
					}
				}
			} else {
				// An empty list resets the section to "#".
				adapter.fragment.currentSection = "#";
				if (adapter.fragment.letterBar != null) {
					adapter.fragment.letterBar.setCurrentSectionHeader(adapter.fragment.currentSection);
				}
			}
		}
	}
