/*
 * Observer on the system call log, registered by the fragment with descendants included. Every
 * change, including self changes, goes to scheduleReload, which merges bursts into one load.
 */
package com.garnelio.callhistory.ui;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogObserver extends ContentObserver {
    final CallHistoryDetailFragment fragment;

     CallLogObserver(CallHistoryDetailFragment detailfragment, Handler handler) {
        super(handler);
        fragment = detailfragment;
    }

    public void onChange(boolean selfChange) {
        fragment.scheduleReload();
    }
}
