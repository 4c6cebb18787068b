/*
 * Saves a title edited in the conference view's bar. The new name goes into ConferenceManager
 * first, then that updated conference is written through ConferenceDao, so the stored record
 * carries the new name.
 */
package com.garnelio.phone.conference.ui;

import com.garnelio.common.view.OnTitleChangeListener;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.conference.data.ConferenceDao;

class ConferenceTitleListener implements OnTitleChangeListener {
    final ConferenceView conferenceView;

    ConferenceTitleListener(ConferenceView conferenceView1) {
        conferenceView = conferenceView1;
    }

    @Override
    public void onTitleChanged(String newTitle) {
        ConferenceManager.getInstance().setConferenceName(newTitle);
        ConferenceDao.updateConference(conferenceView.getContext(),
                ConferenceManager.getInstance().getConference());
    }
}
