/*
 * Loads all conferences on a worker thread, fills in each one's display names, and posts the list
 * to the handler as code 1002.
 */
package com.garnelio.phone.conference.ui;

import android.os.Message;

import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.data.ConferenceDao;

import java.util.List;

class LoadConferencesTask implements Runnable {

    final ConferenceFragment fragment;

    LoadConferencesTask(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.nameCache.clear();
        List<ConferenceInfo> conferences = ConferenceDao.loadConferences(fragment.getActivity());
        try {
            for (int i = 0; i < conferences.size(); i++) {
                ConferenceInfo conference = conferences.get(i);
                fragment.buildDisplayNames(conference);
                // Publish once the first ten items are ready
                if (i == 9) {
                    Message msg = new Message();
                    msg.what = 1002;
                    msg.obj = conferences;
                    fragment.handler.sendMessage(msg);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // This is sent even after an exception, so the list shows whatever names were built; a
        // null list throws inside the loop and arrives as null.
        Message msg = new Message();
        msg.what = 1002;
        msg.obj = conferences;
        fragment.handler.sendMessage(msg);
    }

}
