/*
 * Opens the mmssms.db database at schema version 5 and creates the message and message_detail
 * tables. It also installs triggers that rebuild a pair's summary row after every insert into or
 * delete from message_detail. Upgrading from version 4 drops both tables and recreates them, and a
 * downgrade reruns creation.
 */
package com.garnelio.message.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.garnelio.common.Logger;

/**
 * 数据库操作
 *
 */
public class MessageDbHelper extends SQLiteOpenHelper {
	private static final String TAG = MessageDbHelper.class.getSimpleName();
	private static MessageDbHelper instance = null;

	public MessageDbHelper(Context context) {
		super(context, "mmssms.db", null, 5);
	}

	private void createTables(SQLiteDatabase sqlite) {
		// The summary stores the account as account_number, while message_detail calls it
		// account_index, so every summary match pairs those two columns.
		sqlite.execSQL("CREATE TABLE IF NOT EXISTS message " + "(_id INTEGER "
				+ "PRIMARY KEY AUTOINCREMENT," + "account_number TEXT,"
				+ "content_type INTEGER," + "content TEXT,"
				+ "detail_msg_id INTEGER," + "update_time INTEGER,"
				+ "unread_count INTEGER," + "total_count INTEGER,"
				+ "trash_count INTEGER," + "group_number TEXT" + ");");
		sqlite.execSQL("CREATE TABLE IF NOT EXISTS message_detail("
				+ "_id INTEGER " + "PRIMARY KEY AUTOINCREMENT,"
				+ "contact_number TEXT NOT NULL," + "account_index TEXT," + "content TEXT,"
				+ "content_type INTEGER," + "time_zone INTEGER,"
				+ "create_time INTEGER," + "update_time INTEGER,"
				+ "plan_send_time INTEGER," + "msg_state INTEGER,"
				+ "msg_type INTEGER," + "group_flag INTEGER,"
				+ "group_number TEXT NOT NULL," + "locked INTEGER,"
				+ "FOREIGN KEY(group_number,account_index) REFERENCES message(group_number,account_index) on delete cascade" + ");");

		// Dropping the triggers first makes the CREATE TRIGGER IF NOT EXISTS statements below
		// always install the current definitions rather than keep older ones.
		sqlite.execSQL("DROP TRIGGER if EXISTS delete_message_detail_trig;");
		sqlite.execSQL("DROP TRIGGER IF EXISTS insert_message_detail_trig;");
		sqlite.execSQL("DROP TRIGGER IF EXISTS update_message_detail_trig;");
		
		// After each insert, the pair's summary is deleted and rebuilt from its detail row with
		// the highest _id. The format arguments supply 257 for unread and 6 for both the excluded
		// total state and the trash state, the same numbers MessageDao.refreshSummary hard-codes,
		// so the two must change together.
		sqlite.execSQL(String.format("CREATE TRIGGER IF NOT EXISTS insert_message_detail_trig "
				+ " AFTER INSERT ON message_detail "
				+ " BEGIN "
				+ "     DELETE FROM message WHERE group_number=NEW.group_number AND account_number=NEW.account_index;"
				+ "     INSERT INTO message(account_number,content_type,content,update_time,unread_count,total_count,trash_count,group_number,detail_msg_id) "
				+ "        SELECT account_index,content_type,content,update_time, "
				+ "            (SELECT COUNT() FROM message_detail WHERE group_number=NEW.group_number AND account_index=NEW.account_index AND msg_state=%d) AS unread_count, "
				+ "            (SELECT COUNT() FROM message_detail WHERE group_number=NEW.group_number AND account_index=NEW.account_index AND msg_state<>%d) AS total_count, "
				+ "            (SELECT COUNT() FROM message_detail WHERE group_number=NEW.group_number AND account_index=NEW.account_index AND msg_state=%d) AS trash_count, "
				+ "            group_number,q._id " + "        FROM "
				+ "             (SELECT * FROM message_detail WHERE group_number=NEW.group_number AND account_index=NEW.account_index ORDER BY _id DESC LIMIT 1) q;"
				+ " END;",
				257, 6,
				6));

		// Mirrors the insert trigger using OLD. When the last detail row of a pair is deleted, the
		// SELECT finds nothing and the summary row is left removed.
		sqlite.execSQL(String.format("CREATE TRIGGER IF NOT EXISTS delete_message_detail_trig "
				+ " AFTER DELETE ON message_detail"
				+ " BEGIN "
				+ "     DELETE FROM message WHERE group_number=OLD.group_number AND account_number=OLD.account_index;" 
				+ "      INSERT INTO message(account_number,content_type,content,update_time,unread_count,total_count,trash_count,group_number,detail_msg_id) "
				+ "         SELECT account_index,content_type,content,update_time, "
				+ "            (SELECT COUNT() FROM message_detail WHERE group_number=OLD.group_number AND account_index=OLD.account_index AND msg_state=%d) AS unread_count, "
				+ "            (SELECT COUNT() FROM message_detail WHERE group_number=OLD.group_number AND account_index=OLD.account_index AND msg_state<>%d) AS total_count, "
				+ "            (SELECT COUNT() FROM message_detail WHERE group_number=OLD.group_number AND account_index=OLD.account_index AND msg_state=%d) AS trash_count, "
				+ "            group_number,q._id "
				+ "         FROM "
				+ "             (SELECT * FROM message_detail WHERE group_number=OLD.group_number AND account_index=OLD.account_index ORDER BY _id DESC LIMIT 1) q;"
				+ " END;",
				257, 6,
				6));
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// The superclass call opens or creates the file and runs onCreate or onUpgrade first.
		// Write-ahead logging is then requested on every call, except on the excluded model.
		SQLiteDatabase db = super.getWritableDatabase();
		// write-ahead logging stays off on this device model
		if(!Build.MODEL.contains("ZTE U930HD")){
			db.enableWriteAheadLogging();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		Logger.d(TAG, "populating new database");
		createTables(sqliteDatabase);
	}

	@Override
	public void onDowngrade(SQLiteDatabase sqliteDatabase, int oldVersion,
			int newVersion) {
		// Overriding this stops SQLiteOpenHelper's default downgrade, which throws. Because
		// creation uses IF NOT EXISTS, existing tables and their rows are kept while the triggers
		// are reinstalled.
		onCreate(sqliteDatabase);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion,
			int newVersion) {
		Logger.log("onUpgrade:mmssms.db");
		// Only an old version of 4 is handled, by dropping both tables, which discards all stored
		// messages and their triggers, then recreating them. Any other old version leaves the
		// schema untouched.
		switch (oldVersion) {
		case 4:
			sqliteDatabase.execSQL("DROP TABLE IF EXISTS message_detail");
			sqliteDatabase.execSQL("DROP TABLE IF EXISTS message");
			onCreate(sqliteDatabase);
			break;
		default:
			break;
		}
	}
}
