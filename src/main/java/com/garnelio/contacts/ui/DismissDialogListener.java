/*
 * Dialog button handler that closes the dialog and then has the fragment refresh its group label.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ContactsEditFragment fragment;

    DismissDialogListener(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.updateGroupLabel();
    }
}
