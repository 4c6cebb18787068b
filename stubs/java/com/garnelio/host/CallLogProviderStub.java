/*
 * Stand-in for the host's call log provider (authority "call_log", CallLog.Calls), which
 * Robolectric lacks. A small SQLite provider serving calls and calls/# with the CallLog.Calls
 * columns the app reads (number, name, numbertype, numberlabel, duration, date, type, new, is_read).
 */
package com.garnelio.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the calls table in a SQLite database of its own and serves it at calls and calls/#, with
 * no permission check, whereas Android's call log provider requires READ_CALL_LOG to read and
 * WRITE_CALL_LOG to write.
 */
public class CallLogProviderStub extends ContentProvider {
	public static final String AUTHORITY = "call_log";
	private static final int CALLS = 1, CALLS_ID = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "calls", CALLS);
		MATCHER.addURI(AUTHORITY, "calls/#", CALLS_ID);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "host_calllog.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER NOT NULL DEFAULT 1,"
						+ " date INTEGER, duration INTEGER, type INTEGER, new INTEGER, name TEXT, numbertype INTEGER,"
						+ " numberlabel TEXT, countryiso TEXT, geocoded_location TEXT, is_read INTEGER,"
						+ " normalized_number TEXT, formatted_number TEXT, matched_number TEXT, lookup_uri TEXT,"
						+ " photo_id INTEGER NOT NULL DEFAULT 0, features INTEGER NOT NULL DEFAULT 0,"
						+ " last_modified INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String where(Uri uri, String selection) {
		if (MATCHER.match(uri) == CALLS_ID) {
			return selection == null || selection.trim().isEmpty() ? "_id = ?" : "(" + selection + ") AND _id = ?";
		}
		return selection;
	}

	/** The selection's arguments, with the id of a calls/# URI for the "_id = ?" that where adds. */
	private static String[] args(Uri uri, String[] selectionArgs) {
		if (MATCHER.match(uri) != CALLS_ID) {
			return selectionArgs;
		}
		String[] all = selectionArgs == null ? new String[1] : java.util.Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
		all[all.length - 1] = uri.getLastPathSegment();
		return all;
	}

	private static void check(Uri uri) {
		if (MATCHER.match(uri) == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		check(uri);
		Cursor c = helper.getReadableDatabase().query("calls", projection, where(uri, selection), args(uri, selectionArgs), null, null,
				sortOrder == null ? "date DESC" : sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return MATCHER.match(uri) == CALLS_ID ? "vnd.android.cursor.item/calls" : "vnd.android.cursor.dir/calls";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != CALLS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long id = helper.getWritableDatabase().insertOrThrow("calls", "number", values);
		notifyChange();
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		check(uri);
		int count = helper.getWritableDatabase().update("calls", values, where(uri, selection), args(uri, selectionArgs));
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		check(uri);
		int count = helper.getWritableDatabase().delete("calls", where(uri, selection), args(uri, selectionArgs));
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/calls"), null);
	}
}
