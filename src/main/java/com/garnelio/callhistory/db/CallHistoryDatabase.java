/*
 * Opens and closes calls.db for one operation at a time. openDatabase builds a new
 * CallHistoryOpenHelper and returns its writable database, and closeDatabase closes the helper
 * from the latest open. openDatabase must run first, since dbHelper starts null.
 */
package com.garnelio.callhistory.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garnelio.common.Logger;

public class CallHistoryDatabase {
    private static final String TAG = CallHistoryDatabase.class.getSimpleName();

    private Context context = null;
    private CallHistoryOpenHelper dbHelper = null;

    public CallHistoryDatabase(Context context) {
        this.context = context;
    }

    /**
     * open database
     */
    public SQLiteDatabase openDatabase() {
        Logger.log(TAG, "open db");
        dbHelper = new CallHistoryOpenHelper(CallHistoryDatabase.this, context);
        return dbHelper.getWritableDatabase();
    }

    /**
     * close database
     */
    public void closeDatabase() {
        Logger.log(TAG, "close db");
        dbHelper.close();
    }

}
