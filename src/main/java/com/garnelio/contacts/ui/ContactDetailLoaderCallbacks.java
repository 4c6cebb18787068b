/*
 * Loader callbacks for the contact detail screen. onCreateLoader queries the phone and SIP data
 * rows of the fragment's contactId. Each finished load either starts ContactDataLoadTask with the
 * cursor or, when the cursor is null or empty, runs ContactQueryRunnable on the cached thread
 * pool.
 */
package com.garnelio.contacts.ui;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;

class ContactDetailLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	final ContactDetailFragment fragment;
	
	ContactDetailLoaderCallbacks(ContactDetailFragment contactdetailfragment) {
		fragment = contactdetailfragment;
	}

	void onContactLoaded(Loader loader, Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			Logger.d("ContactDetailFragment",
					(new StringBuilder("data:")).append(cursor.getCount())
							.toString());
			// The first row's display_name, photo_uri and photo_id go into lookupNumber, mimeType
			// and lastCallId before the task reads the same cursor.
			fragment.lookupNumber = cursor.getString(cursor
					.getColumnIndex("display_name"));
			fragment.mimeType = cursor.getString(cursor.getColumnIndex("photo_uri"));
			fragment.lastCallId = cursor.getInt(cursor.getColumnIndex("photo_id"));
			(new ContactDataLoadTask(fragment)).execute(new Cursor[] { cursor });
		} else {
			// With no phone or SIP rows, the runnable queries the contact itself to tell an
			// existing contact from a missing one.
			ThreadPools.executeCached(new ContactQueryRunnable(this));
		}
	}

	public Loader onCreateLoader(int i, Bundle bundle) {
		return new CursorLoader(fragment.context,
				ContactsContract.Data.CONTENT_URI, null,
				"contact_id=? AND (mimetype =? OR mimetype =? )", new String[] {
						"" + fragment.contactId,
						"vnd.android.cursor.item/phone_v2",
						"vnd.android.cursor.item/sip_address" },
				"sort_key COLLATE NOCASE ");
	}

	public void onLoadFinished(Loader loader, Object obj) {
		onContactLoaded(loader, (Cursor) obj);
	}

	public void onLoaderReset(Loader loader) {
	}
}
