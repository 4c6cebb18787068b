/*
 * Looks up the fragment's contact by id in the Contacts table when the loader found no phone or
 * SIP rows. A found contact fills the display name and photo fields and posts message 0 to refresh
 * the adapter. A missing one posts 4 to leave the screen.
 */
package com.garnelio.contacts.ui;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract;

class ContactQueryRunnable implements Runnable {

	final ContactDetailLoaderCallbacks loaderCallbacks;
	
	ContactQueryRunnable(ContactDetailLoaderCallbacks contactDetailLoaderCallbacks) {
		loaderCallbacks = contactDetailLoaderCallbacks;
	}

	public void run() {
		// A detached fragment has no activity and so no content resolver, so the run ends without
		// posting any message.
		if (loaderCallbacks.fragment.getActivity() == null) {
			return;
		}
		Cursor pollcursor = loaderCallbacks.fragment.getActivity().getContentResolver().query(
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
						loaderCallbacks.fragment.contactId), null, null, null, null);
		try {
			if (pollcursor != null && pollcursor.moveToFirst()) {
				loaderCallbacks.fragment.lookupNumber = pollcursor.getString(pollcursor
						.getColumnIndex("display_name"));
				loaderCallbacks.fragment.mimeType = pollcursor.getString(pollcursor
						.getColumnIndex("photo_uri"));
				loaderCallbacks.fragment.lastCallId = pollcursor.getInt(pollcursor
						.getColumnIndex("photo_id"));
				loaderCallbacks.fragment.uiHandler.sendEmptyMessage(0);
			} else {
				loaderCallbacks.fragment.uiHandler.sendEmptyMessage(4);
			}
			return;
		} finally {
			if (pollcursor != null) {
				pollcursor.close();
			}
		}
	}
}
