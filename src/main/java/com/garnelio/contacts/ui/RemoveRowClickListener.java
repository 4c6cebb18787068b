package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Removes one editable row, or only empties it when it is the last row left.
 */
class RemoveRowClickListener implements View.OnClickListener {
    final ContactsEditFragment fragment;
    private final LinearLayout container;
    private final EditText nameField;
    private final LabelItem entry;
    private final View rowView;

    RemoveRowClickListener(ContactsEditFragment fragment, LinearLayout container,
        EditText nameField, LabelItem entry, View rowView) {
        this.fragment = fragment;
        this.container = container;
        this.nameField = nameField;
        this.entry = entry;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View v) {
        // The first row is special, we don't remove it
        // from the view, we only clear its content.
        if (container.getChildCount() == 1) {
            nameField.setText("");

            return;
        }

        // Queue the deletion of the contact method
        // from the database.
        entry.delete();

        // Remove all references to the contact
        // method from the UI.
        fragment.fieldEditors.remove(entry);
        // The view goes last, after the model no longer references the entry.
        container.removeView(rowView);
    }
}
