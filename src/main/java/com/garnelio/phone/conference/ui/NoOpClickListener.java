/*
 * Dialog button listener that does nothing on click, leaving only the dialog's own dismissal.
 */
package com.garnelio.phone.conference.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final ConferenceFragment fragment;

    NoOpClickListener(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

}
