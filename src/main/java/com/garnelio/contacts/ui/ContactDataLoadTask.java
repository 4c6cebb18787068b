/*
 * Loads a contact's phone and SIP rows, and the call history for their numbers, off the UI thread.
 * The background step turns each cursor row into a NumberItem and fills the fragment's shared
 * seenNumbers with every non-empty number and its stripped form, then queries call history for all
 * of them. onPostExecute sets the fragment's accountId from the first record matching its phone
 * number and hands both lists to the detail adapter.
 */
package com.garnelio.contacts.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.callhistory.db.CallHistoryDatabase;
import com.garnelio.callhistory.model.CallHistoryRecord;
import com.garnelio.common.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ContactDataLoadTask extends AsyncTask {
	final ContactDetailFragment fragment;

	ContactDataLoadTask(ContactDetailFragment contactdetailfragment) {
		fragment = contactdetailfragment;
	}

	protected Map<String, Object> loadInBackground(Cursor cursors[]) {
		CallHistoryDatabase callHistoryDatabase = null;
		List<NumberItem> datas;
		Map<String, Object> results;
		try {
			if (cursors == null || cursors.length <= 0) {
				return null;
			}

			datas = new ArrayList<NumberItem>();
			// Cleared first so that numbers from an earlier load stay out of this query and out of
			// a later call history delete.
			fragment.seenNumbers.clear();
			Cursor cursor = cursors[0];
			String data1;
			String data3;
			String mimetype;
			int data2;
			if (!cursor.isClosed() && cursor.moveToFirst()) {
				do {
					data1 = cursor.getString(cursor.getColumnIndex("data1"));
					mimetype = cursor.getString(cursor
							.getColumnIndex("mimetype"));
					data2 = cursor.getInt(cursor.getColumnIndex("data2"));
					data3 = cursor.getString(cursor.getColumnIndex("data3"));
					datas.add(new NumberItem(fragment, mimetype, data1, data3,
							data2));
					if (!TextUtils.isEmpty(data1)) {
						fragment.seenNumbers.add(data1);
						String strippedNumber = PhoneNumberFormatter
								.stripFormatting(data1);
						// The stripped form is added only when it differs, so an unformatted
						// number is queried once.
						if (!TextUtils.equals(strippedNumber, data1)) {
							fragment.seenNumbers.add(strippedNumber);
						}
					}
					// the loader closed the cursor while reading
					if (cursor.isClosed()) {
						return null;
					}
				} while (cursor.moveToNext());
			}
			// Opened only after the cursor loop, and closed in finally whether the query succeeds
			// or throws.
			callHistoryDatabase = new CallHistoryDatabase(fragment.context);
			List<CallHistoryRecord> callLists = new CallHistoryDao(
					callHistoryDatabase.openDatabase()).getCallsByNumbers(
					fragment.context, fragment.seenNumbers
							.toArray(new String[fragment.seenNumbers.size()]));

			results = new HashMap<String, Object>();
			results.put("callhistorylist", callLists);
			results.put("numberlist", datas);
		}

		catch (Exception e) {
			e.printStackTrace();
			// Any exception yields null, so applyContactData passes null lists to the adapter.
			return null;
		}

		finally {
			if (callHistoryDatabase != null) {
				callHistoryDatabase.closeDatabase();
			}

		}

		return results;

	}

	protected void applyContactData(Map<String, Object> data) {
		List callRecords = null;
		List numberItems = null;

		if (data != null) {
			callRecords = (List) data.get("callhistorylist");
			numberItems = (List) data.get("numberlist");
		}

		if (callRecords != null && callRecords.size() > 0) {
			CallHistoryRecord callHistoryRecord;
			for (Iterator iterator = callRecords.iterator(); iterator.hasNext();) {
				callHistoryRecord = (CallHistoryRecord) iterator.next();

				// With no phone number on the fragment, no record matches and accountId keeps its
				// previous value.
				if (TextUtils.isEmpty(fragment.phoneNumber)
						|| !fragment.phoneNumber.equals(callHistoryRecord
								.getNumber())) {
					continue;
				}
				fragment.accountId = callHistoryRecord.getAccountIndex();
				break;
			}
		}
		if (fragment.detailAdapter != null) {
			fragment.detailAdapter.setData(numberItems, callRecords);
		}
	}

	/**
	 * The cast works because execute is given a Cursor[] itself; an array of any other type throws
	 * ClassCastException.
	 */
	protected Object doInBackground(Object aobj[]) {
		return loadInBackground((Cursor[]) aobj);
	}

	protected void onPostExecute(Object obj) {
		applyContactData((Map) obj);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}
}
