/*
 * Handles the member picker's negative button by passing the dialog and true to the fragment's
 * setDialogShowing, as the confirm path does when it proceeds.
 */
package com.garnelio.phone.conference.ui;

import android.content.DialogInterface;

class CancelMembersListener implements DialogInterface.OnClickListener {

    final ConferenceItemClickListener owner;

    CancelMembersListener(ConferenceItemClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.setDialogShowing(dialog, true);
    }
}
