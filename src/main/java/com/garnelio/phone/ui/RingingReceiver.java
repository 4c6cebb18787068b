/*
 * Receives broadcasts for the ringing call screen. Screen-off stops the ringtone. The caller-info
 * refresh action looks up the line named by the lineId extra and passes it to the view.
 */
package com.garnelio.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;

class RingingReceiver extends BroadcastReceiver {

    final RingingView ringingView;

    RingingReceiver(RingingView ringingView) {
        this.ringingView = ringingView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            ringingView.stopRingtone();
        } else if ("com.garnelio.refresh_callview_info".equals(action)) {
            // A missing extra gives -1, and the looked-up call is passed on anyway.
            // updateCallerInfo ignores any call that is not the one the view currently shows.
            int magType = intent.getIntExtra("lineId", -1);
            CallInfo call = LineStatusManager.getInstance().getLine(magType);
            ringingView.updateCallerInfo(call);
        }
    }
}
