/*
 * Saves two call records through CallHistoryDao, inserts a third entry straight into the platform
 * call log, and checks that getCallHistory returns all three as one list. The same data then
 * drives the missed-call count, marking a number read, the last outgoing call, lookup by number
 * and deletion, so each step depends on the state the earlier ones left.
 */
package com.garnelio.callhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.callhistory.db.CallHistoryDatabase;
import com.garnelio.callhistory.model.CallHistoryRecord;
import com.garnelio.testutil.ContactsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Calls the phone area records land in calls.db and merge with the host's call log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallHistoryStoreTest {

	/**
	 * Only the number, type, date and read flag vary; account 0, a 12 second duration, media type
	 * 0 and a display name equal to the number are fixed.
	 */
	private static CallHistoryRecord call(String number, int type, long date, boolean read) {
		// as LineStatusBinder.saveCallRecord builds it
		CallHistoryRecord r = new CallHistoryRecord();
		r.setAccountIndex(0);
		r.setNumber(number);
		r.setCallType(type);
		r.setDisplayName(number);
		r.setDate(date);
		r.setDuration(12);
		r.setMediaType(0);
		r.setRead(read);
		return r;
	}

	@Test
	public void recordMergeAndDelete() {
		Context context = ContactsTestSupport.context();
		CallHistoryDao.saveCall(context, call("1002", CallLog.Calls.OUTGOING_TYPE, 1000L, true));
		CallHistoryDao.saveCall(context, call("1003", CallLog.Calls.MISSED_TYPE, 2000L, false));
		ContentValues host = new ContentValues();
		host.put(CallLog.Calls.NUMBER, "5550001");
		host.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		host.put(CallLog.Calls.DATE, 3000L);
		host.put(CallLog.Calls.DURATION, 5);
		// This row goes to the platform call log, not calls.db, so the count of three below shows
		// both sources in one list.
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, host);

		CallHistoryDatabase db = new CallHistoryDatabase(context);
		CallHistoryDao dao = new CallHistoryDao(db.openDatabase());
		List<Map<String, Object>> history = dao.getCallHistory(context, false);
		assertEquals(3, history.size());
		// Expected order is newest date first: 3000 (host entry), then 2000 (1003), then 1000
		// (1002).
		assertEquals("5550001", history.get(0).get("contacts_number"));
		assertEquals("1003", history.get(1).get("contacts_number"));
		assertEquals("1002", history.get(2).get("contacts_number"));
		// Only 1003 is both missed and unread, so the count starts at 1 and drops to 0 once that
		// number is marked read.
		assertEquals(1, CallHistoryDao.getMissedCallCount(context));
		assertTrue(CallHistoryDao.markNumberRead(context, "1003"));
		assertEquals(0, CallHistoryDao.getMissedCallCount(context));
		assertEquals("1002", CallHistoryDao.getLastOutgoingCall(context).getNumber());
		assertEquals(1, dao.getCallsByNumbers(context, new String[] { "1002" }).size());

		// Deleting the host number removes the call-log row, leaving the two calls.db records.
		assertTrue(CallHistoryDao.deleteHistory(context, "5550001"));
		assertEquals(2, dao.getCallHistory(context, false).size());
		db.closeDatabase();
	}
}
