/*
 * Sets the OK button's enabled state when the custom label dialog first appears, so an empty name
 * field starts with OK disabled.
 */
package com.garnelio.contacts.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class DialogShowListener implements DialogInterface.OnShowListener {
    final LabelTypeAdapter adapter;
    private final AlertDialog dialog;
    private final EditText nameField;

    DialogShowListener(LabelTypeAdapter adapter, AlertDialog dialog, EditText nameField) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.nameField = nameField;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Uses the stored AlertDialog because getButton is an AlertDialog method, and its buttons
        // are only available once the dialog is shown.
        adapter.updateOkButton(this.dialog, nameField);
    }
}
