/*
 * Closes the sound channel popup of a ConferenceView as soon as a touch starts on its layout.
 */
package com.garnelio.phone.conference.ui;

import android.view.MotionEvent;
import android.view.View;

class SoundChannelTouchListener implements View.OnTouchListener {
    final ConferenceView conferenceView;

    SoundChannelTouchListener(ConferenceView conferenceView1) {
        conferenceView = conferenceView1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            conferenceView.hideSoundChannel();
        }
        // Returning false leaves the touch unconsumed, so normal handling of the event continues.
        return false;
    }
}
