/*
 * Stand-in for the host's contacts provider (authority "com.android.contacts"), which Robolectric
 * lacks. A small SQLite provider serving only the URIs and columns the app uses: raw_contacts,
 * data (+ data/phones, data/phones/filter/*), contacts (+ contacts/#/photo), phone_lookup/*,
 * groups, groups_summary and photo_dimensions. One raw contact makes one contact (contact _id = raw contact _id);
 * the display name comes from the name row (or the first number), the sort key is the display name.
 */
package com.garnelio.host;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds raw contacts, data rows and groups in one SQLite database and derives the contacts, data
 * and group-summary tables from them through SQL views, with no permission checks, unlike
 * Android's contacts provider, which requires READ_CONTACTS and WRITE_CONTACTS. It performs no
 * aggregation: each raw contact is its own contact, where the platform may join several raw
 * contacts into one contact.
 */
public class ContactsProviderStub extends ContentProvider {
	public static final String AUTHORITY = "com.android.contacts";
	private static final String PHONE = "vnd.android.cursor.item/phone_v2";
	private static final String SIP = "vnd.android.cursor.item/sip_address";
	private static final String NAME = "vnd.android.cursor.item/name";
	private static final String PHOTO = "vnd.android.cursor.item/photo";
	private static final String GROUP = "vnd.android.cursor.item/group_membership";

	private static final int RAW = 1, RAW_ID = 2, DATA = 3, DATA_ID = 4, PHONES = 5, PHONES_FILTER = 6,
			CONTACTS = 7, CONTACTS_ID = 8, CONTACT_PHOTO = 9, PHONE_LOOKUP = 10, GROUPS = 11, GROUPS_ID = 12,
			GROUPS_SUMMARY = 13, PHOTO_DIMENSIONS = 14;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "raw_contacts", RAW);
		MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_ID);
		MATCHER.addURI(AUTHORITY, "data", DATA);
		MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
		MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(AUTHORITY, "data/phones/filter/*", PHONES_FILTER);
		MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(AUTHORITY, "contacts/#", CONTACTS_ID);
		MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(AUTHORITY, "groups", GROUPS);
		MATCHER.addURI(AUTHORITY, "groups/#", GROUPS_ID);
		MATCHER.addURI(AUTHORITY, "groups_summary", GROUPS_SUMMARY);
		MATCHER.addURI(AUTHORITY, "photo_dimensions", PHOTO_DIMENSIONS);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "host_contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
						+ " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT, starred INTEGER NOT NULL DEFAULT 0,"
						+ " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
						+ " aggregation_mode INTEGER NOT NULL DEFAULT 0, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
						+ " times_contacted INTEGER NOT NULL DEFAULT 0, display_name TEXT, sort_key TEXT)");
				StringBuilder cols = new StringBuilder();
				for (int i = 1; i <= 14; i++) {
					cols.append(", data").append(i).append(" TEXT");
				}
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
						+ " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
						+ " data_version INTEGER NOT NULL DEFAULT 0" + cols + ", data15 BLOB)");
				db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT,"
						+ " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT, system_id TEXT,"
						+ " group_visible INTEGER NOT NULL DEFAULT 1, auto_add INTEGER NOT NULL DEFAULT 0,"
						+ " favorites INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
						+ " group_is_read_only INTEGER NOT NULL DEFAULT 0)");
				db.execSQL("CREATE VIEW view_contacts AS SELECT r._id AS _id, r._id AS name_raw_contact_id,"
						+ " r.display_name AS display_name, r.display_name AS display_name_alt, r.sort_key AS sort_key,"
						+ " r.sort_key AS sort_key_alt, r.starred AS starred, r.custom_ringtone AS custom_ringtone,"
						+ " r.send_to_voicemail AS send_to_voicemail, r.times_contacted AS times_contacted,"
						+ " 'local-' || r._id AS lookup, 1 AS in_visible_group,"
						+ " (SELECT p._id FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + PHOTO + "' LIMIT 1) AS photo_id,"
						+ " CASE WHEN EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + PHOTO + "')"
						+ " THEN 'content://" + AUTHORITY + "/contacts/' || r._id || '/photo' END AS photo_uri,"
						+ " CASE WHEN EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + PHOTO + "')"
						+ " THEN 'content://" + AUTHORITY + "/contacts/' || r._id || '/photo' END AS photo_thumb_uri,"
						+ " EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + PHONE + "') AS has_phone_number"
						+ " FROM raw_contacts r WHERE r.deleted = 0");
				db.execSQL("CREATE VIEW view_data AS SELECT d.*, r._id AS contact_id, r.account_name AS account_name,"
						+ " r.account_type AS account_type, r.data_set AS data_set, c.display_name AS display_name,"
						+ " c.display_name_alt AS display_name_alt, c.sort_key AS sort_key, c.sort_key_alt AS sort_key_alt,"
						+ " c.starred AS starred, c.custom_ringtone AS custom_ringtone, c.send_to_voicemail AS send_to_voicemail,"
						+ " c.lookup AS lookup, c.photo_id AS photo_id, c.photo_uri AS photo_uri,"
						+ " c.photo_thumb_uri AS photo_thumb_uri, c.has_phone_number AS has_phone_number,"
						+ " c.in_visible_group AS in_visible_group, c.times_contacted AS times_contacted"
						+ " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN view_contacts c ON c._id = r._id");
				db.execSQL("CREATE VIEW view_groups_summary AS SELECT g.*, (SELECT COUNT(DISTINCT d.raw_contact_id) FROM data d"
						+ " JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE r.deleted = 0 AND d.mimetype = '" + GROUP + "'"
						+ " AND d.data1 = g._id) AS summ_count FROM groups g");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String and(String where, String extra) {
		return where == null || where.trim().isEmpty() ? extra : "(" + where + ") AND " + extra;
	}

	private static String[] plus(String[] args, String... more) {
		int n = args == null ? 0 : args.length;
		String[] all = new String[n + more.length];
		if (n > 0) {
			System.arraycopy(args, 0, all, 0, n);
		}
		System.arraycopy(more, 0, all, n, more.length);
		return all;
	}

	/** The host's sqlite knows the LOCALIZED collation; this one sorts such clauses case-blind. */
	private static String order(String sortOrder) {
		return sortOrder == null ? null : sortOrder.replaceAll("(?i)COLLATE\\s+LOCALIZED", "COLLATE NOCASE");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String table;
		switch (MATCHER.match(uri)) {
			case DATA:
				table = "view_data";
				break;
			case DATA_ID:
				table = "view_data";
				selection = and(selection, "_id = ?");
				selectionArgs = plus(selectionArgs, uri.getLastPathSegment());
				break;
			case PHONES:
				table = "view_data";
				selection = and(selection, "mimetype = ?");
				selectionArgs = plus(selectionArgs, PHONE);
				break;
			case PHONES_FILTER: {
				// The host matches the filter against names and (normalised) numbers.
				String filter = uri.getLastPathSegment();
				String digits = filter.replaceAll("[^0-9+*#]", "");
				table = "view_data";
				selection = and(selection, "mimetype = ? AND (display_name LIKE ? OR data1 = ?"
						+ (digits.isEmpty() ? "" : " OR REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'-',''),'(',''),')','') LIKE ?") + ")");
				selectionArgs = digits.isEmpty() ? plus(selectionArgs, PHONE, filter + "%", filter)
						: plus(selectionArgs, PHONE, filter + "%", filter, "%" + digits);
				break;
			}
			case PHONE_LOOKUP: {
				String number = uri.getLastPathSegment();
				// Numbers match only exactly, or after spaces, dashes and parentheses are dropped
				// from the stored number, whereas the platform compares numbers by their trailing
				// digits; so a stored "+49 30 123" does not match a lookup of "030123" here.
				String digits = number.replaceAll("[^0-9+*#]", "");
				String sql = "SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type, data3 AS label,"
						+ " photo_id, photo_uri, photo_thumb_uri, custom_ringtone, starred, lookup, has_phone_number,"
						+ " send_to_voicemail, in_visible_group FROM view_data WHERE mimetype = ? AND"
						+ " (data1 = ? OR REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'-',''),'(',''),')','') = ?)";
				Cursor c = db.rawQuery("SELECT " + cols(projection) + " FROM (" + sql + ")"
						+ (selection == null ? "" : " WHERE " + selection)
						+ (sortOrder == null ? "" : " ORDER BY " + order(sortOrder)),
						plus(new String[] { PHONE, number, digits }, selectionArgs == null ? new String[0] : selectionArgs));
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			}
			case CONTACTS:
				table = "view_contacts";
				break;
			case CONTACTS_ID:
				table = "view_contacts";
				selection = and(selection, "_id = ?");
				selectionArgs = plus(selectionArgs, uri.getLastPathSegment());
				break;
			case RAW:
				table = "raw_contacts";
				break;
			case RAW_ID:
				table = "raw_contacts";
				selection = and(selection, "_id = ?");
				selectionArgs = plus(selectionArgs, uri.getLastPathSegment());
				break;
			case GROUPS:
				table = "groups";
				break;
			case GROUPS_ID:
				table = "groups";
				selection = and(selection, "_id = ?");
				selectionArgs = plus(selectionArgs, uri.getLastPathSegment());
				break;
			case GROUPS_SUMMARY:
				table = "view_groups_summary";
				break;
			case PHOTO_DIMENSIONS: {
				// the sizes the host stores contact photos at
				MatrixCursor dims = new MatrixCursor(new String[] { "display_max_dim", "thumbnail_max_dim" });
				// These sizes are fixed here, while the platform's provider chooses them per
				// device.
				dims.addRow(new Object[] { 720, 96 });
				return dims;
			}
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor c = db.query(table, projection, selection, selectionArgs, null, null, order(sortOrder));
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	private static String cols(String[] projection) {
		if (projection == null) {
			return "*";
		}
		StringBuilder sb = new StringBuilder();
		for (String p : projection) {
			sb.append(sb.length() == 0 ? "" : ", ").append(p);
		}
		return sb.toString();
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
			case CONTACTS:
				return "vnd.android.cursor.dir/contact";
			case CONTACTS_ID:
				return "vnd.android.cursor.item/contact";
			case RAW:
				return "vnd.android.cursor.dir/raw_contact";
			case RAW_ID:
				return "vnd.android.cursor.item/raw_contact";
			case DATA:
				return "vnd.android.cursor.dir/data";
			case PHONES:
			case PHONES_FILTER:
				return "vnd.android.cursor.dir/phone_v2";
			case CONTACT_PHOTO:
				return "image/jpeg";
			default:
				return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
		long id;
		switch (MATCHER.match(uri)) {
			case RAW:
				v.remove("contact_id");
				id = db.insertOrThrow("raw_contacts", "account_name", v);
				ContentValues self = new ContentValues();
				self.put("contact_id", id);
				db.update("raw_contacts", self, "_id = ?", new String[] { String.valueOf(id) });
				break;
			case DATA:
				if (!v.containsKey("raw_contact_id") || !v.containsKey("mimetype")) {
					throw new IllegalArgumentException("raw_contact_id and mimetype are required");
				}
				id = db.insertOrThrow("data", null, v);
				updateDisplayName(db, v.getAsLong("raw_contact_id"));
				break;
			case GROUPS:
				id = db.insertOrThrow("groups", "title", v);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		notifyChange();
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		switch (MATCHER.match(uri)) {
			case RAW:
				count = db.update("raw_contacts", values, selection, selectionArgs);
				break;
			case RAW_ID:
				count = db.update("raw_contacts", values, and(selection, "_id = ?"), plus(selectionArgs, uri.getLastPathSegment()));
				break;
			case CONTACTS:
				count = db.update("raw_contacts", values, "_id IN (SELECT _id FROM view_contacts"
						+ (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
				break;
			case CONTACTS_ID:
				count = db.update("raw_contacts", values, "_id IN (SELECT _id FROM view_contacts WHERE "
						+ and(selection, "_id = ?") + ")", plus(selectionArgs, uri.getLastPathSegment()));
				break;
			case DATA:
			case DATA_ID: {
				String where = MATCHER.match(uri) == DATA_ID ? and(selection, "_id = ?") : selection;
				String[] args = MATCHER.match(uri) == DATA_ID ? plus(selectionArgs, uri.getLastPathSegment()) : selectionArgs;
				String inner = "SELECT _id FROM view_data" + (where == null ? "" : " WHERE " + where);
				ArrayList<Long> raws = rawIds(db, "SELECT DISTINCT raw_contact_id FROM (" + inner + ") i JOIN data d ON d._id = i._id", args);
				count = db.update("data", values, "_id IN (" + inner + ")", args);
				for (Long raw : raws) {
					updateDisplayName(db, raw);
				}
				break;
			}
			case GROUPS:
				count = db.update("groups", values, selection, selectionArgs);
				break;
			case GROUPS_ID:
				count = db.update("groups", values, and(selection, "_id = ?"), plus(selectionArgs, uri.getLastPathSegment()));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		switch (MATCHER.match(uri)) {
			case RAW:
			case RAW_ID:
			case CONTACTS:
			case CONTACTS_ID: {
				int m = MATCHER.match(uri);
				String where = (m == RAW_ID || m == CONTACTS_ID) ? and(selection, "_id = ?") : selection;
				String[] args = (m == RAW_ID || m == CONTACTS_ID) ? plus(selectionArgs, uri.getLastPathSegment()) : selectionArgs;
				String from = (m == RAW || m == RAW_ID) ? "raw_contacts" : "view_contacts";
				ArrayList<Long> ids = rawIds(db, "SELECT _id FROM " + from + (where == null ? "" : " WHERE " + where), args);
				count = 0;
				for (Long id : ids) {
					// Rows are removed at once, data rows first; the platform instead marks a raw
					// contact deleted and leaves the removal to the sync adapter, unless the
					// caller is the sync adapter.
					db.delete("data", "raw_contact_id = ?", new String[] { String.valueOf(id) });
					count += db.delete("raw_contacts", "_id = ?", new String[] { String.valueOf(id) });
				}
				break;
			}
			case DATA:
			case DATA_ID: {
				String where = MATCHER.match(uri) == DATA_ID ? and(selection, "_id = ?") : selection;
				String[] args = MATCHER.match(uri) == DATA_ID ? plus(selectionArgs, uri.getLastPathSegment()) : selectionArgs;
				String inner = "SELECT _id FROM view_data" + (where == null ? "" : " WHERE " + where);
				ArrayList<Long> raws = rawIds(db, "SELECT DISTINCT raw_contact_id FROM (" + inner + ") i JOIN data d ON d._id = i._id", args);
				count = db.delete("data", "_id IN (" + inner + ")", args);
				for (Long raw : raws) {
					updateDisplayName(db, raw);
				}
				break;
			}
			case GROUPS:
				// Groups are also removed outright here, rather than marked deleted as the
				// platform does for callers that are not sync adapters.
				count = db.delete("groups", selection, selectionArgs);
				break;
			case GROUPS_ID:
				count = db.delete("groups", and(selection, "_id = ?"), plus(selectionArgs, uri.getLastPathSegment()));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (MATCHER.match(uri) != CONTACT_PHOTO) {
			throw new FileNotFoundException(uri.toString());
		}
		String contactId = uri.getPathSegments().get(1);
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT data15 FROM data WHERE raw_contact_id = ? AND mimetype = ?"
				+ " AND data15 IS NOT NULL LIMIT 1", new String[] { contactId, PHOTO });
		try {
			if (!c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			File f = new File(getContext().getCacheDir(), "host_contact_photo_" + contactId);
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(c.getBlob(0));
			} finally {
				out.close();
			}
			return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		} finally {
			c.close();
		}
	}

	private static ArrayList<Long> rawIds(SQLiteDatabase db, String sql, String[] args) {
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				ids.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		return ids;
	}

	/** Display name as the host builds it: the name row, else the first phone or SIP number. */
	private static void updateDisplayName(SQLiteDatabase db, Long rawId) {
		if (rawId == null) {
			return;
		}
		String[] arg = new String[] { String.valueOf(rawId) };
		String name = null;
		Cursor c = db.rawQuery("SELECT data1, data4, data2, data5, data3, data6 FROM data WHERE raw_contact_id = ?"
				+ " AND mimetype = '" + NAME + "' ORDER BY _id LIMIT 1", arg);
		try {
			if (c.moveToFirst()) {
				name = c.getString(0);
				if (name == null || name.trim().isEmpty()) {
					boolean cjk = false;
					StringBuilder sb = new StringBuilder();
					for (int i = 1; i < 6; i++) {
						String part = c.getString(i);
						if (part != null && !part.trim().isEmpty()) {
							cjk |= Character.UnicodeScript.of(part.trim().codePointAt(0)) == Character.UnicodeScript.HAN;
						}
					}
					// western order: prefix given middle family suffix; CJK order: family given, no spaces
					int[] order = cjk ? new int[] { 4, 3, 2 } : new int[] { 1, 2, 3, 4, 5 };
					for (int i : order) {
						String part = c.getString(i);
						if (part != null && !part.trim().isEmpty()) {
							sb.append(sb.length() == 0 || cjk ? "" : " ").append(part.trim());
						}
					}
					name = sb.length() == 0 ? null : sb.toString();
				}
			}
		} finally {
			c.close();
		}
		// Unlike the platform, which falls back from the name row to a nickname, then an
		// organization, then a phone number, then an email, this stub falls back only to phone and
		// SIP rows.
		if (name == null) {
			c = db.rawQuery("SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype IN ('" + PHONE + "','" + SIP
					+ "') AND data1 IS NOT NULL ORDER BY _id LIMIT 1", arg);
			try {
				if (c.moveToFirst()) {
					name = c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		// The sort key is the display name itself, while the platform derives it per locale and
		// from a phonetic name when one is set.
		v.put("sort_key", name);
		db.update("raw_contacts", v, "_id = ?", arg);
	}

	private void notifyChange() {
		// the host notifies the authority root; observers here may sit on its children
		for (String path : new String[] { "", "/contacts", "/data", "/raw_contacts", "/groups" }) {
			getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + path), null);
		}
	}
}
