/*
 * Wraps a caller's dismiss listener so that the dialog's parentView is hidden before the wrapped
 * listener runs; the wrapped listener must not be null.
 */
package com.garnelio.phone.ui;

import android.content.DialogInterface;
import android.view.View;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final IncomingCallDialog dialog;
    private final DialogInterface.OnDismissListener listener;

    DialogDismissListener(IncomingCallDialog dialog, DialogInterface.OnDismissListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog.parentView.setVisibility(View.GONE);
        listener.onDismiss(dialog);
    }
}
