/*
 * Delayed task that shows the soft keyboard for the custom label name field; LabelTypeAdapter
 * posts it 500 ms after showing the dialog.
 */
package com.garnelio.contacts.ui;

import android.widget.EditText;

class FocusTextRunnable implements Runnable {
    final LabelTypeAdapter adapter;
    private final EditText nameField;

    FocusTextRunnable(LabelTypeAdapter adapter, EditText nameField) {
        this.adapter = adapter;
        this.nameField = nameField;
    }

    @Override
    public void run() {
        adapter.fragment.showKeyboard(nameField);
    }
}
