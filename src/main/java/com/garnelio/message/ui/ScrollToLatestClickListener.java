/*
 * Click handler for the new-message banner that smoothly scrolls the detail list to its last row,
 * at count minus one.
 */
package com.garnelio.message.ui;

import android.view.View;

class ScrollToLatestClickListener implements View.OnClickListener {
	final MessageChangeReceiver receiver;

	ScrollToLatestClickListener(MessageChangeReceiver messageChangeReceiver) {
		super();
		this.receiver = messageChangeReceiver;
	}

	public void onClick(View v) {
		this.receiver.activity.detailList.smoothScrollToPosition(this.receiver.activity.detailAdapter
				.getCount() - 1);
	}
}
