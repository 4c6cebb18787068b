/*
 * Loads the call history plus contacts into a single list and posts it to the activity's
 * ldapHandler as MESSAGE_LOAD. In the finally block the database is closed and dataLoading is
 * cleared whether or not loading failed. If another load was requested meanwhile through
 * pendingReload, it is started from here with the saved reloadAfterLoad flag.
 */
package com.garnelio.phone.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.callhistory.db.CallHistoryDatabase;
import com.garnelio.contacts.dialpad.ContactsHelper;

import java.util.List;
import java.util.Map;

class TransferCallHistoryLoader implements Runnable {
	final TransferActivity activity;

	private final boolean includeContacts;

	TransferCallHistoryLoader(TransferActivity activity, boolean includeContacts) {
		this.activity = activity;
		this.includeContacts = includeContacts;
	}

	@Override
	public void run() {
		CallHistoryDatabase database = new CallHistoryDatabase(activity);
		try {
			SQLiteDatabase db = database.openDatabase();
			CallHistoryDao callHistoryDao = new CallHistoryDao(db);
			List<Map<String, Object>> list = callHistoryDao.getCallHistory(activity,false);
			
			// Contact rows are appended after the history rows, and loadContacts receives the
			// history list as well.
			list.addAll(ContactsHelper.loadContacts(activity, list, includeContacts));
			
			// The list is handed to the handler instead of being assigned here, so matchData and
			// the adapter change only on the handler's thread.
			Message msg = activity.ldapHandler.obtainMessage(TransferHandler.MESSAGE_LOAD, list);
			msg.sendToTarget();
		} catch (Exception e) {
			// A failure is only printed and no message is sent, so the activity keeps its previous
			// list.
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.closeDatabase();
			}
			activity.dataLoading = false;
			// pendingReload is cleared before the next load starts, and reloadAfterLoad is reset
			// after that call returns.
			if (activity.pendingReload) {
				// a load was requested while loading, run it now
				activity.pendingReload = false;
				TransferActivity.access$2100(activity, activity.reloadAfterLoad);
				activity.reloadAfterLoad = false;
			}
		}
	}
}
