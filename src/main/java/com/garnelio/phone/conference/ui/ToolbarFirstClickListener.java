package com.garnelio.phone.conference.ui;

import android.view.View;

/**
 * The delete (right) button of the selection bar opens the delete confirmation dialog.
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
