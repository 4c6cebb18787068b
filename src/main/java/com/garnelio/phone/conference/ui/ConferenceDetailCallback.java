/*
 * Writes an edited title straight into the activity's conference as its name. Nothing is saved
 * here.
 */
package com.garnelio.phone.conference.ui;

import com.garnelio.common.view.OnTitleChangeListener;

class ConferenceDetailCallback implements OnTitleChangeListener {
    final ConferenceDetailActivity activity;

    ConferenceDetailCallback(ConferenceDetailActivity conferenceDetailActivity) {
        this.activity = conferenceDetailActivity;
    }

    public void onTitleChanged(String content) {
        this.activity.conference.setConferenceName(content);
    }
}
