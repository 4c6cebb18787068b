/*
 * Keeps a search field's clear button and a LabelItem in step with the typed text. On each change
 * it trims the field's text, shows the clear button only when something remains, and passes the
 * trimmed text to setLabel; text of only spaces hides the button and sets an empty label.
 */
package com.garnelio.contacts.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class SearchTextWatcher implements TextWatcher {

	final ContactsEditFragment fragment;

	private final EditText searchField;

	private final ImageView clearButton;

	private final LabelItem filterListener;

	SearchTextWatcher(ContactsEditFragment fragment, EditText searchField,
			ImageView clearButton, LabelItem filterListener) {
		this.fragment = fragment;
		this.searchField = searchField;
		this.clearButton = clearButton;
		this.filterListener = filterListener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String filter = searchField.getText().toString().trim();
		if (TextUtils.isEmpty(filter)) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
		// Called on every change, even when the trimmed text stays the same, such as after a
		// trailing space is added.
		filterListener.setLabel(filter);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
