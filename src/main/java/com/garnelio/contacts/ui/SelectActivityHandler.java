package com.garnelio.contacts.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garnelio.R;

import java.util.List;

/**
 * Handles messages for ContactsSelectActivity by their what code: 0 brings the loaded groups from
 * ContactsLoader, 1 and 2 turn SIP mode on and off, and 3 brings search results.
 */
class SelectActivityHandler extends Handler {
	
	final ContactsSelectActivity activity;
	
	SelectActivityHandler(ContactsSelectActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Runs first so the done button reflects ids the loader pre-selected; the group list
			// then replaces contactList and SIP mode follows sipPhoneOnly.
			activity.updateDoneButton();
			List<ContactGroup> groups = (List<ContactGroup>) msg.obj;
			activity.contactList.clear();
			activity.contactList.addAll(groups);
			activity.progressContainer.setVisibility(View.GONE);
			activity.emptyView.setText(R.string.no_contact_show);
			activity.contactsAdapter.setSipMode(activity.sipPhoneOnly);
			break;
		case 1:
			activity.contactsAdapter.setSipMode(true);
			break;
		case 2:
			activity.contactsAdapter.setSipMode(false);
			break;
		case 3:
			// msg.obj must be a List of Contact; the unchecked cast fails only when an element is
			// used.
			List<Contact> results = (List<Contact>) msg.obj;
			activity.searchAdapter.setContacts(results);
			break;
		default:
			break;
		}

	}
	
}
