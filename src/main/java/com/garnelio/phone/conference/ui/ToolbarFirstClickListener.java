package com.garnelio.phone.conference.ui;

import android.view.View;

/**
 * The first toolbar button opens the delete confirmation dialog.
 */
class ToolbarFirstClickListener implements View.OnClickListener {

    final ConferenceFragment fragment;

     ToolbarFirstClickListener(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
            fragment.confirmDelete();
    }

}
