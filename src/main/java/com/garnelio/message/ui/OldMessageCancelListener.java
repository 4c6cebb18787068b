/*
 * Dialog button handler with an empty body, so a click runs no code of its own.
 */
package com.garnelio.message.ui;

import android.content.DialogInterface;

class OldMessageCancelListener implements DialogInterface.OnClickListener {
    final OldMessageFragment fragment;

    OldMessageCancelListener(OldMessageFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
