package com.garnelio.contacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the family-name box of ContactsEditFragment to one line: a pasted line break is removed.
 */
class LastNameTextWatcher implements TextWatcher {
	final ContactsEditFragment fragment;

	LastNameTextWatcher(ContactsEditFragment fragment) {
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
		// Goes from the end so a removal never shifts the characters still to be checked.
		for (int i = s.length() - 1; i >= 0; i--) {
			if (s.charAt(i) == '\n' || s.charAt(i) == '\r') {
				s.delete(i, i + 1);
				// s.delete re-enters this watcher and may shorten s further. Clamping i keeps the
				// next charAt in range.
				i = Math.min(i, s.length());
			}
		}
	}
}
