/*
 * Finishes ConferenceDetailActivity on message 1001, which ConferenceSaveRunnable sends after
 * removing the conference.
 */
package com.garnelio.phone.conference.ui;

import android.os.Handler;
import android.os.Message;

class ConferenceDetailHandler extends Handler {
    final ConferenceDetailActivity activity;

    ConferenceDetailHandler(ConferenceDetailActivity conferenceDetailActivity) {
        this.activity = conferenceDetailActivity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                this.activity.finish();
            // Any other message code is ignored.
            default:
        }
    }
}
