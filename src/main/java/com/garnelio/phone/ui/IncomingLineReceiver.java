/*
 * On a call-view refresh broadcast, looks up the line named by lineId and redraws the dialog's
 * list only when that line is among its incoming lines. Other actions and lines are ignored, and a
 * missing extra looks up -1.
 */
package com.garnelio.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;

class IncomingLineReceiver extends BroadcastReceiver {
    final IncomingCallDialog dialog;

    IncomingLineReceiver(IncomingCallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.garnelio.refresh_callview_info".equals(intent.getAction())) {
            CallInfo line = LineStatusManager.getInstance().getLine(
                            intent.getIntExtra("lineId", -1));
            if(this.dialog.incomingLines.contains(line) && (this.dialog.lineAdapter != null)) {
                this.dialog.lineAdapter.notifyDataSetChanged();
            }
        }
    }
}
