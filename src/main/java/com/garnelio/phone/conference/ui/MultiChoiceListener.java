/*
 * Ignores toggles in the member picker, because the dialog itself records each checked state in
 * the array it was given.
 */
package com.garnelio.phone.conference.ui;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final ConferenceItemClickListener owner;

    MultiChoiceListener(ConferenceItemClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }

}
