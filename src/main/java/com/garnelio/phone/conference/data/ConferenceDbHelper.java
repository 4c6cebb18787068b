/*
 * Opens conference.db at version 2 with one table, conference: an autoincrement _id plus name,
 * start time, group number and accounts columns. onUpgrade and onDowngrade both drop the table and
 * recreate it with the same schema as onCreate, so any version change loses every stored
 * conference.
 */
package com.garnelio.phone.conference.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnelio.common.Logger;

public class ConferenceDbHelper extends SQLiteOpenHelper {
	/**
	 * Changing this number runs onUpgrade or onDowngrade, which discard all rows.
	 */
	private final static int DATABASE_VERSION = 2;
	private final static String DATABASE_NAME = "conference.db";

	public ConferenceDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS conference ");
		sql.append("(");
		// ConferenceDao matches updates and deletes on _id; AUTOINCREMENT keeps ids of deleted
		// rows from being reused.
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("conference_name TEXT,");
		sql.append("start_time INTEGER,");
		sql.append("group_number TEXT,");
		sql.append("accounts TEXT");
		sql.append(");");
		db.execSQL(sql.toString());

	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuilder sql = new StringBuilder();
		// Dropping first lets CREATE TABLE IF NOT EXISTS build the table fresh instead of keeping
		// the old one.
		db.execSQL("DROP TABLE IF EXISTS conference");

		sql.append("CREATE TABLE IF NOT EXISTS conference ");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("conference_name TEXT,");
		sql.append("start_time INTEGER,");
		sql.append("group_number TEXT,");
		sql.append("accounts TEXT");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuilder sql = new StringBuilder();
		Logger.log("onUpgrade:" + DATABASE_NAME);
		db.execSQL("DROP TABLE IF EXISTS conference");

		sql.append("CREATE TABLE IF NOT EXISTS conference ");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("conference_name TEXT,");
		sql.append("start_time INTEGER,");
		sql.append("group_number TEXT,");
		sql.append("accounts TEXT");
		sql.append(");");

		db.execSQL(sql.toString());
	}
}
