package com.garnelio.message.ui;

import com.garnelio.message.recipient.OnEmptyListener;

/**
 * Shows or hides the recipient container as the recipient input changes.
 */
class RecipientInputWatcher implements OnEmptyListener {
	final NewMessageDetailActivity activity;

	RecipientInputWatcher(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInputCleared() {
		activity.recipientContainer.setVisibility(8);
	}

	@Override
	public void onTextChanged(String paramString) {
		if (paramString.endsWith(", "))
			activity.recipientContainer.setVisibility(8);
		else
			activity.recipientContainer.setVisibility(0);
	}
}
