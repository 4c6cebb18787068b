package com.garnelio.contacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the given-name box of ContactsEditFragment to one line: a pasted line break is removed.
 */
class FirstNameTextWatcher implements TextWatcher {
	final ContactsEditFragment fragment;

	FirstNameTextWatcher(ContactsEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Goes from the end so a deletion never shifts the positions still to be checked. s.delete
		// re-enters this watcher, which may shorten s further, hence the bound check.
		for (int i = s.length() - 1; i >= 0; i--) {
			if (i < s.length() && (s.charAt(i) == '\n' || s.charAt(i) == '\r')) {
				s.delete(i, i + 1);
			}
		}
	}
}
