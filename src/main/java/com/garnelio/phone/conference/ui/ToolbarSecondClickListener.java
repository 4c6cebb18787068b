package com.garnelio.phone.conference.ui;

import android.view.View;

/**
 * The back (left) button of the selection bar leaves selection mode.
 */
class ToolbarSecondClickListener implements View.OnClickListener {

    final ConferenceFragment fragment;

    ToolbarSecondClickListener(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.setSelectionMode(false);
    }

}
