/*
 * OK button handler for the custom label dialog. It trims the entered text and ignores it if
 * nothing visible remains. It then gives the entry the first contact type that has a custom
 * column, stores the label on the entry, and rebuilds the spinner so the label appears as its own
 * row.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.contacts.dialpad.ContactType;
import com.garnelio.contacts.dialpad.ContactsHelper;

class CustomLabelOkListener implements DialogInterface.OnClickListener {
    final LabelTypeAdapter adapter;

    private final EditText nameField;

    CustomLabelOkListener(LabelTypeAdapter adapter, EditText nameField) {
        this.adapter = adapter;
        this.nameField = nameField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String customLabel = this.nameField.getText().toString()
            .trim();
        // For example, "   " trims to an empty string and is dropped without changing the entry.
        if (!CommonUtils.hasVisibleText(customLabel)) {
            return;
        }

        // Find the custom type under which this custom label will be stored
        for (ContactType type : ContactsHelper.contactTypes) {
            // Only the first type with a non-null customColumn is used; the break skips any later
            // ones.
            if (type.customColumn != null) {
                adapter.entry.setType(type);
                break;
            }
        }
        // If no type had a customColumn and the entry had no type before, the label is not stored.
        if (adapter.entry.type == null) {
            Logger.debug("type null");
            return;
        }
        adapter.entry.customLabel = customLabel;
        adapter.refreshSpinner();
    }
}
