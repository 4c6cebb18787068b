/*
 * Searches the Data table for the activity's keyword as a substring of data1 or display_name,
 * sorted by _id. In SIP mode only SIP address rows match. Otherwise phone and SIP address rows
 * both match. Each row becomes a short-form Contact, and the list goes to the activity's handler
 * as message what 3.
 */
package com.garnelio.contacts.ui;

import android.database.Cursor;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

class ContactsQueryTask implements Runnable {

	final ContactsSelectActivity activity;

	ContactsQueryTask(ContactsSelectActivity activity1) {
		activity = activity1;
	}

	@Override
	public void run() {
		String selection;
		String[] selectionArgs;
		if (activity.contactsAdapter.isSipMode()) {
			// A keyword such as "ann" becomes "%ann%", and the same pattern is bound for both the
			// data1 and the display_name test.
			selection = "(mimetype =? ) AND (data1 like ? OR display_name like ? )";
			selectionArgs = (new String[] {
					"vnd.android.cursor.item/sip_address", "%" + activity.keyword + "%",
					"%" + activity.keyword + "%" });
		} else {
			selection = "(mimetype =? OR mimetype =? ) AND (data1 like ?  OR display_name like ? )";
			selectionArgs = (new String[] { "vnd.android.cursor.item/phone_v2", "vnd.android.cursor.item/sip_address", "%" + activity.keyword + "%",
					"%" + activity.keyword + "%" });
		}
		Cursor cursor = null;
		try {
			List<Contact> searchContacts = new ArrayList<Contact>();
			// A null projection returns every column, and columns are found by name. Phone.NUMBER
			// is data1, which is also the column holding a SIP address, so one read serves both
			// MIME types.
			cursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, ContactsContract.CommonDataKinds.Phone._ID);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					long dataId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
					Contact contact = new Contact(activity, dataId, name, number, mimeType);
					searchContacts.add(contact);
				} while (cursor.moveToNext());
			}
			// The message is sent even when nothing matched, carrying an empty list. If the query
			// throws, no message is sent.
			Message msg = new Message();
			msg.what = 3;
			msg.obj = searchContacts;
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
