/*
 * When the custom label dialog closes, schedules a DelayedRefreshRunnable on the fragment handler
 * to hide the soft keyboard.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

import com.garnelio.common.Logger;

class LabelDialogDismissListener implements DialogInterface.OnDismissListener {
    final LabelTypeAdapter adapter;

    LabelDialogDismissListener(LabelTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.debug("ContactsEditFragment", "onDismiss");
        // Posting with an 800 ms delay runs the keyboard call on a later handler pass, after the
        // dismissal has finished.
        adapter.fragment.handler
            .postDelayed(new DelayedRefreshRunnable(this),
                800);
    }
}
