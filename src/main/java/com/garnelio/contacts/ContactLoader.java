package com.garnelio.contacts;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.garnelio.contacts.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one contact (a Contacts content URI) with its raw contacts and data rows; with
 * loadGroups, also the groups it can be put in.
 */
public class ContactLoader extends AsyncTaskLoader<ContactData> {
	private final Uri contactUri;
	private final boolean loadGroups;
	private ContactData result;

	public ContactLoader(Context context, Uri contactUri, boolean loadGroups) {
		super(context);
		this.contactUri = contactUri;
		this.loadGroups = loadGroups;
	}

	public Uri getContactUri() {
		return contactUri;
	}

	@Override
	public ContactData loadInBackground() {
		ContentResolver resolver = getContext().getContentResolver();
		Cursor c = null;
		try {
			c = resolver.query(contactUri, new String[] { Contacts._ID, Contacts.CUSTOM_RINGTONE, Contacts.PHOTO_URI,
					Contacts.PHOTO_ID }, null, null, null);
			if (c == null || !c.moveToFirst()) {
				return ContactData.notFound(contactUri);
			}
			long contactId = c.getLong(0);
			ContactData data = new ContactData(contactUri);
			data.set(Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(contactId)), c.getString(1),
					c.getString(2), c.isNull(3) ? 0 : c.getLong(3));
			c.close();
			c = resolver.query(RawContacts.CONTENT_URI, null, RawContacts.CONTACT_ID + "=?",
					new String[] { String.valueOf(contactId) }, RawContacts._ID);
			while (c != null && c.moveToNext()) {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, values);
				Entity entity = new Entity(values);
				Cursor d = resolver.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + "=?",
						new String[] { values.getAsString(RawContacts._ID) }, Data._ID);
				try {
					while (d != null && d.moveToNext()) {
						ContentValues row = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(d, row);
						entity.addSubValue(Data.CONTENT_URI, row);
					}
				} finally {
					if (d != null) {
						d.close();
					}
				}
				data.getEntities().add(entity);
			}
			if (loadGroups) {
				data.setGroups(loadGroups(resolver));
			}
			return data;
		} catch (Exception e) {
			return ContactData.error(contactUri, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private static List<ContactInfo> loadGroups(ContentResolver resolver) {
		List<ContactInfo> groups = new ArrayList<ContactInfo>();
		Cursor g = resolver.query(android.provider.ContactsContract.Groups.CONTENT_SUMMARY_URI,
				ContactsCursorLoader.PROJECTION, ContactsCursorLoader.SELECTION, null, ContactsCursorLoader.SORT_ORDER);
		try {
			while (g != null && g.moveToNext()) {
				groups.add(new ContactInfo(g.getLong(3), g.getString(4)));
			}
		} finally {
			if (g != null) {
				g.close();
			}
		}
		return groups;
	}

	@Override
	public void deliverResult(ContactData data) {
		result = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (result != null) {
			deliverResult(result);
		} else {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		result = null;
	}
}
