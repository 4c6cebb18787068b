/*
 * Loads the dialer's match data. It reads call history rows, filtered by includeUnknown, appends
 * contact rows from ContactsHelper, and sends the combined list to delayHandler as message 1333,
 * the code DialerHandler handles as finished data. Its finally block releases the dialer's loading
 * flag and starts any load requested in the meantime.
 */
package com.garnelio.phone.ui;

import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.callhistory.db.CallHistoryDatabase;
import com.garnelio.contacts.dialpad.ContactsHelper;

import java.util.List;
import java.util.Map;

class CallHistoryLoader implements Runnable {
    final DialerFragment dialer;
    private final boolean includeUnknown;
    private final boolean includeContacts;

    CallHistoryLoader(DialerFragment paramDialerFragment, boolean unknown, boolean contacts) {
        this.dialer = paramDialerFragment;
        this.includeUnknown = unknown;
        this.includeContacts = contacts;
    }

    public void run() {
        CallHistoryDatabase callHistoryDatabase = new CallHistoryDatabase(dialer.getActivity());
        try {
            CallHistoryDao callHistoryDao = new CallHistoryDao(callHistoryDatabase.openDatabase());
            List<Map<String, Object>> historyData = callHistoryDao.getCallHistory(dialer.getActivity(), includeUnknown);
            // Contacts are appended after the history rows, and loadContacts receives the same
            // history list it is added to.
            historyData.addAll(ContactsHelper.loadContacts(dialer.getActivity(), historyData, includeContacts));
            dialer.delayHandler.obtainMessage(1333, historyData).sendToTarget();
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            // Cleared in finally, so it is reset even on failure, and before any rerun below
            // starts.
            dialer.matchDataLoading = false;
            if (callHistoryDatabase != null)
                callHistoryDatabase.closeDatabase();
            if (dialer.matchDataPending) {
                dialer.matchDataPending = false;
                dialer.loadMatchData(dialer.missedTab, dialer.matchDataForced);
                // The rerun reads matchDataForced before it is reset here.
                dialer.matchDataForced = false;
            }
        }
    }
}
