/*
 * Broadcast receiver that the detail fragment registers in onResume and removes in onPause. On the
 * app's call-history-change action, it asks the fragment to schedule a reload.
 */
package com.garnelio.callhistory.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallHistoryReceiver extends BroadcastReceiver {
    final CallHistoryDetailFragment fragment;

     CallHistoryReceiver(CallHistoryDetailFragment fragment1) {
        super();
        fragment = fragment1;
    }

    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if ("com.app.softphone.callhistory_change".equals(intent.getAction())) {
            fragment.scheduleReload();
        }
    }
}
