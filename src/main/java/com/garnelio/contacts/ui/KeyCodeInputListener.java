package com.garnelio.contacts.ui;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Re-checks the custom-label dialog's OK button as the user types (no blank label). */
class KeyCodeInputListener implements TextWatcher {
	final LabelTypeAdapter adapter;
	private final AlertDialog dialog;
	private final EditText nameField;

	KeyCodeInputListener(LabelTypeAdapter adapter, AlertDialog dialog, EditText nameField) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.nameField = nameField;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including pastes and deletions, so the OK button always matches
		// the field's current text.
		adapter.updateOkButton(dialog, nameField);
	}
}
