package com.garnelio.contacts;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.ContactsContract.Groups;

/**
 * Loads the user's contact groups (the same query as the picker's ContactsLoader): columns 3 and
 * 4 are the group id and its title.
 */
public class ContactsCursorLoader extends CursorLoader {
	static final String[] PROJECTION = new String[] { Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE, Groups.DATA_SET,
			Groups._ID, Groups.TITLE, Groups.SUMMARY_COUNT };
	static final String SELECTION = "auto_add=0 AND favorites=0 AND deleted=0";
	static final String SORT_ORDER = Groups.TITLE + " COLLATE LOCALIZED ASC";

	public ContactsCursorLoader(Context context) {
		super(context, Groups.CONTENT_SUMMARY_URI, PROJECTION, SELECTION, null, SORT_ORDER);
	}
}
