/*
 * Removes the activity's conference through ConferenceDao, then sends message 1001 so the handler
 * finishes the activity.
 */
package com.garnelio.phone.conference.ui;

import com.garnelio.phone.conference.data.ConferenceDao;

class ConferenceSaveRunnable implements Runnable {
    final ConferenceDetailActivity activity;

    ConferenceSaveRunnable(ConferenceDetailActivity conferenceDetailActivity) {
        this.activity = conferenceDetailActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        ConferenceDao.removeConference(this.activity, this.activity.conference);
        // The handler runs the finish only after removeConference has returned.
        this.activity.handler.sendEmptyMessage(1001);
    }
}
