package com.garnelio.phone.conference.ui;

import android.view.View;

/**
 * The second toolbar button toggles edit mode on the conference list.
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
