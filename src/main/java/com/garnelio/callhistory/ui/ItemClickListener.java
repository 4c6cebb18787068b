/*
 * Handles taps on the top-bar menu, whose positions follow the order built by buildMenuItems.
 */
package com.garnelio.callhistory.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
		final CallHistoryDetailFragment fragment;

		ItemClickListener(CallHistoryDetailFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The popup is closed before any action starts.
			fragment.topBar.dismissPopup();
			switch(position){
			case 0:
				// A saved contact is opened for editing; otherwise a new contact is started with
				// the number prefilled.
				if (fragment.contactId > 0) {
					fragment.openContactEdit(fragment.contactId);
				} else {
					fragment.openNewSipContact(fragment.number);
				}
				break;
			case 1:
				fragment.confirmDelete(fragment.number);
				break;
			// Position 2, the cancel entry, and any other position only close the popup.
			default:
				break;
			}
		}
		
	}
