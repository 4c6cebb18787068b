/*
 * Holds one call-history entry and converts it between storage forms. fromCursor reads a row of
 * the app's history table, and fromContactsCursor reads a row whose columns are named name,
 * numbertype and type. toContentValues builds the column set for writing back to the app's table,
 * and toMap builds the key/value row used for list display. Both readers return this, so they can
 * be chained right after construction.
 */
package com.garnelio.callhistory.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;

import com.garnelio.R;
import com.garnelio.common.CursorUtils;
import com.garnelio.common.SerializableBase;

import java.util.HashMap;
import java.util.Map;

public class CallHistoryRecord extends SerializableBase<CallHistoryRecord> {
	private boolean fromContacts;
	private long id;
	private String displayName;
	private String number;
	/**
	 * Starts at 0 like the other int fields, which passes the >= 0 checks in toContentValues. A
	 * record never filled from a cursor therefore still writes number_type, call_type, media_type
	 * and account as 0.
	 */
	private int numberType = 0;
	private String matchedNumber;
	private long duration;
	private long date;
	private String recordingFile;
	private int callType;
	private int mediaType;
	private boolean isRead;
	private String accountName;
	private String accountDomain;
	private int accountIndex;
	
	public void setCallType(int callType) {
		this.callType = callType;
	}
	
	/**
	 * Only mediaType 1 counts as video; the default 0 and every other value report false.
	 */
	public boolean isVideo() {
		return mediaType == 1;
	}
	
	public String getNumber() {
		return number;
	}
	
	public void setRead(boolean read) {
		isRead = read;
	}
	
	public long getDuration() {
		return duration;
	}
	
	public long getDate() {
		return date;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public void setDuration(long duration){
		this.duration = duration;
	}
	
	public void setDate(long date) {
		this.date = date;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	/**
	 * Overwrites every field except fromContacts. The cursor must already be positioned on a row.
	 */
	public CallHistoryRecord fromCursor(Cursor cursor) {
		this.id = CursorUtils.getCursorLong(cursor, "_id");
		this.displayName = CursorUtils.getCursorString(cursor, "displayname");
		this.number = CursorUtils.getCursorString(cursor, "number");
		this.numberType = CursorUtils.getCursorInt(cursor, "number_type");
		this.matchedNumber = CursorUtils.getCursorString(cursor, "matched_number");
		this.duration = CursorUtils.getCursorLong(cursor, "duration");
		this.date = CursorUtils.getCursorLong(cursor, "date");
		this.recordingFile = CursorUtils.getCursorString(cursor, "recording_file");
		this.callType = CursorUtils.getCursorInt(cursor, "call_type");
		this.mediaType = CursorUtils.getCursorInt(cursor, "media_type");
		this.isRead = CursorUtils.getCursorBoolean(cursor, "is_read");
		this.accountIndex = CursorUtils.getCursorInt(cursor, "account");
		this.accountName = CursorUtils.getCursorString(cursor, "account_name");
		this.accountDomain = CursorUtils.getCursorString(cursor, "account_domain");
		return this;
	}
	
	/**
	 * Reads only id, name, number, number type, duration, date, type and read flag. matchedNumber,
	 * recordingFile, mediaType and the account fields keep whatever values the instance already
	 * had, so reusing an instance filled by fromCursor mixes two rows.
	 */
	public CallHistoryRecord fromContactsCursor(Cursor cursor) {
		this.fromContacts = true;
		this.id = CursorUtils.getCursorLong(cursor, "_id");
		this.displayName = CursorUtils.getCursorString(cursor, "name");
		this.number = CursorUtils.getCursorString(cursor, "number");
		this.numberType = CursorUtils.getCursorInt(cursor, "numbertype");
		this.duration = CursorUtils.getCursorLong(cursor, "duration");
		this.date = CursorUtils.getCursorLong(cursor, "date");
		this.callType = CursorUtils.getCursorInt(cursor, "type");
		this.isRead = CursorUtils.getCursorBoolean(cursor, "is_read");
		return this;
	}
	
	/**
	 * Null strings and negative numbers are left out, so an update with these values keeps those
	 * columns as they are. For example, a record with number null and duration -1 produces neither
	 * a number key nor a duration key. id is never written, and is_read is always written as 1 or
	 * 0.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		if (this.displayName != null){
			values.put("displayname", this.displayName);
		}
		if (this.number != null){
			values.put("number", this.number);
		}
		if (this.numberType >= 0){
			values.put("number_type", this.numberType);
		}
		if (this.matchedNumber != null){
			values.put("matched_number", this.matchedNumber);
		}
		if (this.duration >= 0){
			values.put("duration", this.duration);
		}
		if (this.date >= 0){
			values.put("date", this.date);
		}
		if (this.recordingFile != null){
			values.put("recording_file", this.recordingFile);
		}
		if (this.callType >= 0){
			values.put("call_type", this.callType);
		}
		if (this.mediaType >= 0){
			values.put("media_type", this.mediaType);
		}
		values.put("is_read", this.isRead ? 1 : 0);
		if (this.accountIndex >= 0){
			values.put("account", this.accountIndex);
		}
		if (this.accountName != null){
			values.put("account_name", this.accountName);
		}
		if (this.accountDomain != null){
			values.put("account_domain", this.accountDomain);
		}
		return values;
	}
	
	public int getAccountIndex() {
		return accountIndex;
	}
	
	public int getCallType() {
		return callType;
	}

	public void setAccountIndex(int accountIndex) {
		this.accountIndex = accountIndex;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	
	/**
	 * The two fixed flags mark the row as coming from history and not from local history. date and
	 * calltype are copied raw for the list to format.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("is_from_history", true);
		map.put("is_from_local_history", false);
		
        map.put("contacts_name", this.displayName);
        map.put("contacts_number", this.number);
        map.put("account_index", this.accountIndex);
        map.put("date", this.date);
        map.put("calltype", this.callType);
 
        // Missed calls get miss_call, incoming calls get ringing, and outgoing calls get calling.
        // Any other value, including the default 0, also falls back to calling.
        if (this.callType == CallLog.Calls.MISSED_TYPE) {
			map.put("icon", R.drawable.miss_call);
		} else if (this.callType == CallLog.Calls.INCOMING_TYPE) {
			map.put("icon", R.drawable.ringing);
		} else if (this.callType == CallLog.Calls.OUTGOING_TYPE) {
			map.put("icon", R.drawable.calling);
		} else {
			map.put("icon", R.drawable.calling);
		}
		
		return map;
	}
}
