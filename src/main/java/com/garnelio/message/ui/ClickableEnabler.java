/*
 * Runnable that makes the activity's contacts button clickable again when it runs.
 */
package com.garnelio.message.ui;

class ClickableEnabler implements Runnable {
	final NewMessageDetailActivity activity;

	ClickableEnabler(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.contactsButton.setClickable(true);
	}
}
