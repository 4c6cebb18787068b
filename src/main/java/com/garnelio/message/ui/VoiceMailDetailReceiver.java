/*
 * Receives broadcasts for the voice mail screen and refreshes its entries on every one. It does
 * not check the action, so any received broadcast causes a refresh.
 */
package com.garnelio.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.Logger;

class VoiceMailDetailReceiver extends BroadcastReceiver {
    final VoiceMailDetailActivity activity;

    VoiceMailDetailReceiver(VoiceMailDetailActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        Logger.log("VoiceMailDetailActivity", "onReceive action:" + intent.getAction());
        this.activity.refreshEntries();
    }
}
