package com.garnelio.message.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler with an empty body, so a click runs no code of its own.
 */
class MessageFragmentCancelListener implements DialogInterface.OnClickListener {
    final MessageFragment fragment;

    MessageFragmentCancelListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
