package com.garnelio.message.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Turns the send button on while the content holds more than blanks.
 */
class ContentTextWatcher implements TextWatcher {
	final NewMessageDetailActivity activity;

	ContentTextWatcher(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// The text is trimmed, so content of only spaces or newlines keeps the button disabled.
		// The check runs on every edit.
		activity.sendButton.setEnabled(s.toString().trim().length() > 0);
	}
}
