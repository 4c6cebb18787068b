/*
 * Reads and writes the local "calls" SQLite table and, for history views and deletions, also the
 * system CallLog provider. Static helpers each open a fresh CallHistoryDatabase, run one operation
 * and close it in finally. Instance methods use the SQLiteDatabase given to the constructor and
 * leave opening and closing to the caller. getCallHistory merges one entry per number from both
 * stores, while saveCall, deleteHistory and deleteHistoryByNumbers notify DialerFragment after
 * touching the local table.
 */
package com.garnelio.callhistory.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import com.garnelio.R;
import com.garnelio.callhistory.model.CallHistoryRecord;
import com.garnelio.common.PhoneNumberFormatter;
import com.garnelio.phone.ui.DialerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * database access object
 */
public class CallHistoryDao {

    /**
     * Handle used by the instance methods; it is opened and closed by whoever creates this object,
     * as saveCall and deleteHistory do.
     */
    private SQLiteDatabase database;

    /**
     * construct
     */
    public CallHistoryDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 获得最后一个呼出的通话记录
     */
    public static CallHistoryRecord getLastOutgoingCall(Context context) {

        CallHistoryDatabase callHistoryDb = new CallHistoryDatabase(context);
        Cursor cursor = null;
        try {
            CallHistoryRecord call = null;
            // Only rows with call_type 2 are considered, and the limit rides inside the order-by
            // text, so at most the row with the largest _id comes back. Null is returned when
            // there is no such row or the query fails.
            cursor = callHistoryDb.openDatabase().query("calls", null,
                    "call_type =? ",
                    new String[]{String.valueOf(2)}, null, null, "_id DESC Limit 1");
            if (cursor.moveToFirst()) {
                call = new CallHistoryRecord().fromCursor(cursor);
            }
            return call;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            callHistoryDb.closeDatabase();
        }
    }

    /**
     * insert one call record into database
     */
    public static void saveCall(Context context, CallHistoryRecord callRecord) {
        CallHistoryDatabase callHistoryDb = new CallHistoryDatabase(context);
        try {
            // If insertCall throws, the notify call is skipped and the exception is only printed.
            CallHistoryDao callDao = new CallHistoryDao(callHistoryDb.openDatabase());
            callDao.insertCall(context, callRecord);
            DialerFragment.notifyCallHistoryChanged(context);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callHistoryDb.closeDatabase();
        }
    }

    /**
     * 将指定号码的历史通话记录标记为已读
     */
    public static boolean markNumberRead(Context context, String number) {
        int count = 0;
        CallHistoryDatabase callHistoryDb = new CallHistoryDatabase(context);
        try {
            ContentValues values = new ContentValues();
            values.put("is_read", "1");
            // Only unread rows (is_read 0) of this exact number change. The result is true when at
            // least one row changed, and false on no match or on an exception.
            count = callHistoryDb.openDatabase().update("calls", values,
                    "number=? AND is_read=0",
                    new String[]{number});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callHistoryDb.closeDatabase();
        }
        return count > 0 ? true : false;
    }

    /**
     * 根据传入的号码删除数据库通话记录
     */
    public static boolean deleteHistoryByNumbers(Context context, Set<String> numbers) {
        boolean success = false;
        int result = 0;
        int contentResult = 0;
        CallHistoryDatabase callHistoryDb = new CallHistoryDatabase(context);
        String whereClause = null;
        String[] args = null;
        // An empty set returns false straight away without touching either store.
        if (numbers.size() != 0) {
            if (numbers != null) {
                StringBuilder builder = new StringBuilder();
                List<String> callHistoryParams = new ArrayList<String>();
                int i = 0;
                // Empty numbers are skipped and the rest are ORed. For {"100", "", "200"} the
                // clause becomes "number =? OR number =? " with args ["100", "200"].
                for (String number : numbers) {
                    if (!TextUtils.isEmpty(number)) {
                        i++;
                        if (i > 1) {
                            builder.append(" OR ");
                        }
                        builder.append("number =? ");
                        callHistoryParams.add(number);
                    }
                }
                // When every number is empty, nothing is deleted from either store and false is
                // returned.
                whereClause = builder.toString();
                if (callHistoryParams.isEmpty()) {
                    args = null;
                    return success;
                } else {
                    args = new String[callHistoryParams.size()];
                    callHistoryParams.toArray(args);
                }
            }

            try {
                SQLiteDatabase sqLiteDatabase = callHistoryDb.openDatabase();
                // The same clause and args go to the local table and to CallLog, whose number
                // column has the same name. Each delete has its own try, so a failure in one still
                // lets the other run.
                result = sqLiteDatabase.delete("calls", whereClause, args);
                // The notify runs after the local delete returns, even when no row matched.
                DialerFragment.notifyCallHistoryChanged(context);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                callHistoryDb.closeDatabase();
            }

            try {
                contentResult = context.getContentResolver().delete(
                        CallLog.Calls.CONTENT_URI, whereClause, args);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // True when either store lost at least one row.
            if (result != 0 || contentResult != 0) {
                success = true;
            }
        }

        return success;
    }

    /**
     * 获得所有未读的未接来电个数
     */
    public static int getMissedCallCount(Context context) {
        CallHistoryDatabase callHistoryDb = new CallHistoryDatabase(context);
        Cursor cursor = null;
        try {
            // Counts unread rows of call_type 3. There is no catch, so a query failure reaches the
            // caller, while a null cursor yields -1.
            cursor = callHistoryDb.openDatabase().query("calls",
                    new String[]{"_id"},
                    "call_type =? AND is_read =? ",
                    new String[]{String.valueOf(3), "0"}, null,
                    null, null);
            if (cursor == null) {
                return -1;
            }
            return cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
            callHistoryDb.closeDatabase();
        }
    }

    /**
     * 删除指定号码的所有通话记录
     */
    public static boolean deleteHistory(Context context, String number) {
        boolean success = false;
        int callHistoryResult = 0;
        int contentResult = 0;
        CallHistoryDatabase callHistoryDb = new CallHistoryDatabase(context);
        try {
            // Both deletes share one try: if the local delete throws, the CallLog delete is
            // skipped and false is returned.
            CallHistoryDao callDao = new CallHistoryDao(callHistoryDb.openDatabase());
            callHistoryResult = callDao.deleteCallsByNumber(context, number);
            contentResult = context.getContentResolver().delete(
                    CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + " =? ",
                    new String[]{number});
        } catch (Exception e) {
            Log.i("CallHistoryDao", "deleteHistory:" + e.getMessage());
            e.printStackTrace();
        } finally {
            callHistoryDb.closeDatabase();
        }
        // The notify fires only when local rows were removed; removals from CallLog alone do not
        // trigger it.
        if (callHistoryResult > 0) {
            DialerFragment.notifyCallHistoryChanged(context);
        }
        if (callHistoryResult != 0 || contentResult != 0) {
            success = true;
        }
        return success;
    }

    /**
     * 根据联系人号码删除相应的历史记录
     */
    private int deleteCallsByNumber(Context context, String contactNum) {
        // An empty or null number deletes nothing and reports 0 rows.
        if (!TextUtils.isEmpty(contactNum)) {
            return database.delete("calls", "number = ? ",
                    new String[]{contactNum});
        }
        return 0;
    }

    /**
     * 将所有通话记录标记为已读状态
     */
    public static void markAllRead(Context context) {
        CallHistoryDatabase callHistoryDatabase = new CallHistoryDatabase(context);
        try {
            ContentValues values = new ContentValues();
            values.put("is_read", "1");
            // With no where clause, every row of the table becomes read, whatever its call type.
            callHistoryDatabase.openDatabase()
                    .update("calls", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callHistoryDatabase.closeDatabase();
        }
    }

    /**
     * 获取呼叫记录
     */
    public List<Map<String, Object>> getCallHistory(Context context, boolean missedCallsOnly) {
        // Builds the display list in two passes. Local rows come first, one per number. CallLog
        // rows are then added only where the local table lacks that number or holds an older
        // entry. The combined list is sorted newest first.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Map<String, Object>> callHistoryMap = new HashMap<String, Map<String, Object>>();
        Set<String> pushedNumSet = new HashSet<>();
        Set<String> callHistoryNumSet = new HashSet<>();
        String where = null;
        String[] var = null;
        if (missedCallsOnly) {
            where = "call_type =? ";
            var = new String[]{String.valueOf(3)};
        }
        Cursor callHistoryCursor = null;
        try {
            // Grouping by number yields one local row per number. callHistoryMap and
            // callHistoryNumSet index those rows by number for the merge below.
            callHistoryCursor = database.query("calls", null, where, var, "number", null,
                    "date DESC");
            if (callHistoryCursor != null && callHistoryCursor.moveToFirst()) {
                CallHistoryRecord call;
                do {
                    call = new CallHistoryRecord().fromCursor(callHistoryCursor);
                    Map<String, Object> map = call.toMap();
                    data.add(map);
                    callHistoryMap.put(call.getNumber(), map);
                    callHistoryNumSet.add(call.getNumber());
                } while (callHistoryCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("CallHistoryDao", "getCallHistoryMap:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (callHistoryCursor != null) callHistoryCursor.close();
        }

        // When all calls are wanted, where and var are still null from above, so CallLog is
        // queried unfiltered.
        if (missedCallsOnly) {
            where = CallLog.Calls.TYPE + " =? ";
            var = new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE)};//CallLog.Calls.MISSED_TYPE=3
        }
        Cursor callLogCursor = null;
        try {
            callLogCursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, where,
                    var, CallLog.Calls.DATE + " DESC");
            if (callLogCursor != null
                    && callLogCursor.moveToFirst()) {
                int historyCount = 0;
                String number;
                String normalizeNumber;
                String formatedNormalizeNumber;
                long date;
                do {
                    number = callLogCursor.getString(callLogCursor
                            .getColumnIndex(CallLog.Calls.NUMBER));
                    if (!TextUtils.isEmpty(number)) {
                        number = number.trim();

                        normalizeNumber = number;
                        formatedNormalizeNumber = PhoneNumberFormatter.stripFormatting(normalizeNumber);

                        boolean merged = false;// 为true时不再添加该content通话记录
                        // A CallLog number matches local history by its trimmed or stripped form,
                        // but the local entry is looked up only by the trimmed form. A match found
                        // only through the stripped form has no entry and so is skipped.
                        if (callHistoryNumSet.contains(formatedNormalizeNumber)
                                || callHistoryNumSet.contains(normalizeNumber)) {
                            Map<String, Object> callHistory = callHistoryMap.get(number);
                            if (callHistory != null) {
                                Long historyDate = (Long) callHistory.get("date");
                                date = callLogCursor.getLong(callLogCursor.getColumnIndex("date"));
                                // Example: a local date of 50 and a CallLog date of 80 drop the
                                // local entry and let this CallLog row replace it. A CallLog date
                                // of 30 keeps the local entry and skips this row.
                                if (historyDate != null && date > historyDate) {
                                    // modify to new calllog
                                    data.remove(callHistory);
                                    merged = false;
                                } else {
                                    merged = true;
                                }
                            } else {
                                merged = true;
                            }

                            // Removing both forms means later CallLog rows of the same number no
                            // longer count as matches; pushedNumSet keeps them out instead.
                            callHistoryNumSet.remove(number);
                            callHistoryNumSet.remove(formatedNormalizeNumber);
                        }

                        // pushedNumSet is filled even for merged rows, so only the first CallLog
                        // row per stripped number, in date-descending order, is ever considered.
                        if (pushedNumSet.add(formatedNormalizeNumber)) {
                            if (!merged) {
                                String callerId = callLogCursor.getString(callLogCursor.getColumnIndex("name"));
                                int callType = callLogCursor.getInt(callLogCursor.getColumnIndex("type"));
                                date = callLogCursor.getLong(callLogCursor.getColumnIndex("date"));

                                if (TextUtils.isEmpty(callerId)) {
                                    callerId = number;
                                }

                                Map<String, Object> d = new HashMap<String, Object>();
                                d.put("is_from_history", true);
                                d.put("is_from_local_history", true);
                                d.put("contacts_name", callerId);
                                d.put("contacts_number", number);
                                d.put("date", date);
                                d.put("t9key", "");
                                d.put("t9keyfl", "");
                                d.put("normalize_number", normalizeNumber);
                                d.put("calltype", callType);
                                // Call types other than missed and incoming fall back to the
                                // outgoing icon.
                                if (callType == CallLog.Calls.MISSED_TYPE) {
                                    d.put("icon", R.drawable.miss_call);
                                } else if (callType == CallLog.Calls.INCOMING_TYPE) {
                                    d.put("icon", R.drawable.ringing);
                                } else if (callType == CallLog.Calls.OUTGOING_TYPE) {
                                    d.put("icon", R.drawable.calling);
                                } else {
                                    d.put("icon", R.drawable.calling);
                                }
                                historyCount++;
                                data.add(d);
                            }
                        }
                        // 最多获取100条contentcall history记录
                        if (historyCount >= 100) {
                            break;
                        }
                    }
                } while (callLogCursor.moveToNext());
                pushedNumSet.clear();
            }
        } catch (Exception e) {
            Log.e("CallHistoryDao", "getCallHistoryMap:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (callLogCursor != null) {
                callLogCursor.close();
            }
        }
        // Local and CallLog entries arrive in separate runs, so this sort on the "date" key
        // interleaves them newest first.
        Collections.sort(data, new CallHistoryMapComparator(this));
        return data;
    }

    /**
     * 查询指定联系人号码的全部通话记录
     */
    public List<CallHistoryRecord> getCallsByNumbers(Context context, String[] contactNums) {
        List<CallHistoryRecord> list = null;
        // An empty array returns null, while an array whose numbers are all empty returns an empty
        // list. Otherwise the OR clause is built as in deleteHistoryByNumbers.
        if (contactNums.length != 0) {
            String numberQueryWhere = null;
            String[] numberQueryVar = null;

            if (contactNums != null) {
                StringBuilder builder = new StringBuilder();
                List<String> contactVarList = new ArrayList<String>();
                int i = 0;
                for (String contactNum : contactNums) {
                    if (!TextUtils.isEmpty(contactNum)) {
                        i++;
                        if (i > 1) {
                            builder.append(" OR ");
                        }
                        builder.append("number =? ");
                        contactVarList.add(contactNum);
                    }
                }
                // All-empty input matches no number, so an empty list is returned without
                // querying.
                numberQueryWhere = builder.toString();
                if (contactVarList.isEmpty()) {
                    numberQueryVar = null;
                    return new ArrayList<CallHistoryRecord>();
                } else {
                    numberQueryVar = new String[contactVarList.size()];
                    contactVarList.toArray(numberQueryVar);
                }
            }

            list = new ArrayList<CallHistoryRecord>();
            Cursor cursor = null;
            try {
                cursor = database.query("calls", null, numberQueryWhere,
                        numberQueryVar, null, null, "date DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        CallHistoryRecord call = new CallHistoryRecord().fromCursor(cursor);
                        list.add(call);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("CallHistoryDao", e.getMessage());
            } finally {
                if (cursor != null) cursor.close();
            }

            Cursor contentCursor = null;
            try {
                // The same clause runs against CallLog, and its rows are appended beside the local
                // ones with no duplicate removal.
                contentCursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI, null, numberQueryWhere,
                        numberQueryVar, "date DESC ");
                if (contentCursor != null && contentCursor.moveToFirst()) {
                    do {
                        CallHistoryRecord callRecord = new CallHistoryRecord()
                                .fromContactsCursor(contentCursor);
                        list.add(callRecord);
                    } while (contentCursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("CallHistoryDao", e.getMessage());
            } finally {
                if (contentCursor != null) {
                    contentCursor.close();
                }
            }
            // Sorts the mixed list newest first; records without a date compare equal to any
            // other.
            Collections.sort(list, new CallHistoryDateComparator(this));
        }

        return list;
    }

    /**
     * insert one call record into database
     */
    public long insertCall(Context context, CallHistoryRecord callRecord) {
        // Once the table holds 1000 or more rows, 100 rows picked by an unordered rowid subquery
        // are deleted before inserting, which keeps the table near its cap. The return is the new
        // row id, or -1 if the insert fails.
        if (getCallCount(context) >= 1000) {
            // 记录数达到上限时删除前100条
            database.delete("calls", "rowid in(select rowid from calls limit 100)", null);
        }
        return database.insert("calls", null, callRecord.toContentValues());
    }

    /**
     * get call count from database
     */
    public int getCallCount(Context context) {
        int count = 0;
        // Counts rows by fetching every _id; the count stays 0 if no cursor is returned.
        Cursor cursor = database.query("calls",
                new String[] { "_id" }, null, null, null, null, null);

        try {
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

}
