/*
 * Defines the calls.db schema at version 1 for CallHistoryDatabase. onCreate creates the calls
 * table with the columns the DAO reads and writes. An upgrade reruns the same CREATE TABLE IF NOT
 * EXISTS, and a downgrade does nothing.
 */
package com.garnelio.callhistory.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnelio.common.Logger;

class CallHistoryOpenHelper extends SQLiteOpenHelper {

    final CallHistoryDatabase manager;

    public CallHistoryOpenHelper(CallHistoryDatabase callHistoryDatabase, Context context) {
        super(context, "calls.db", null, 1);
        this.manager = callHistoryDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS calls(" +
                "_id INTEGER  PRIMARY KEY AUTOINCREMENT," +
                "displayname TEXT," +
                "number TEXT," +
                "number_type INTEGER," +
                "matched_number TEXT," +
                "duration INTEGER," +
                "date INTEGER," +
                "call_type INTEGER," +
                "media_type INTEGER," +
                "recording_file TEXT," +
                "is_read INTEGER," +
                "account INTEGER," +
                "account_name TEXT," +
                "account_domain TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.log("onUpgrade:calls.db");
        // Because the statement uses IF NOT EXISTS, an existing table and its columns stay
        // unchanged here.
        onCreate(sqLiteDatabase);
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, so a file
     * from a newer version still opens.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 降级时保留现有数据，不做处理
    }
}
