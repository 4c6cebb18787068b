/*
 * Text watcher for one field row. On each edit it shows the clear button only while the trimmed
 * text is non-empty. It also copies that trimmed text into the row's LabelItem, so the value that
 * save reads matches the field.
 */
package com.garnelio.contacts.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class NewFieldTextWatcher implements TextWatcher {
    final ContactsEditFragment fragment;
    private final EditText searchField;
    private final ImageView clearButton;
    private final LabelItem listener;

    NewFieldTextWatcher(ContactsEditFragment fragment, EditText edit,
        ImageView clear, LabelItem label) {
        this.fragment = fragment;
        this.searchField = edit;
        this.clearButton = clear;
        this.listener = label;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s and trims it; for example " 123 " is stored as
        // "123", and "  " as "", which LabelItem.save treats as empty.
        String text = searchField.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        // Runs on every change, including when the field is cleared, so an emptied existing row
        // later queues a delete.
        listener.setLabel(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
