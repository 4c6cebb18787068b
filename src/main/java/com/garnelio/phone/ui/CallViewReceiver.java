/*
 * Forwards two broadcasts to a BaseCallView: the bluetooth refresh action redraws its speaker
 * view, and the call-view refresh action looks up the line given by the lineId extra and hands it
 * to setPhoneListener. Every action is logged, and any other action is ignored.
 */
package com.garnelio.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.Logger;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;

class CallViewReceiver extends BroadcastReceiver {
    final BaseCallView view;

    CallViewReceiver(BaseCallView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("BaseCallView", " action :" + action);
        
        if ("com.garnelio.phone.ui.action_bluetooth_view_fresh".equals(action)) {
            this.view.updateSpeakerView();
        } else if ("com.garnelio.refresh_callview_info".equals(action)) {
            // A broadcast without the lineId extra passes -1 to getLine.
            CallInfo line = LineStatusManager.getInstance().getLine(
                    intent.getIntExtra("lineId", -1));
            this.view.setPhoneListener(line);
        }
    }
}
