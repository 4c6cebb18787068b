/*
 * Hides the recipient container when the input is cleared or the text ends with a comma and space,
 * and shows it for any other text.
 */
package com.garnelio.message.ui;

import android.view.View;

import com.garnelio.message.recipient.OnEmptyListener;

class RecipientInputWatcher implements OnEmptyListener {
	final NewMessageDetailActivity activity;

	RecipientInputWatcher(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInputCleared() {
		activity.recipientContainer.setVisibility(View.GONE);
	}

	@Override
	public void onTextChanged(String paramString) {
		// "Ann, " hides the container, while "Ann, B" shows it again.
		if (paramString.endsWith(", "))
			activity.recipientContainer.setVisibility(View.GONE);
		else
			activity.recipientContainer.setVisibility(View.VISIBLE);
	}
}
