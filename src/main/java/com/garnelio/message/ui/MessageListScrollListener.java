/*
 * Loads more of the conversation when scrolling stops near the top, and hides the new-message
 * banner once the last row is visible.
 */
package com.garnelio.message.ui;

import android.view.View;
import android.widget.AbsListView;

class MessageListScrollListener implements AbsListView.OnScrollListener {
	final NewMessageDetailActivity activity;

	MessageListScrollListener(NewMessageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Scroll state 0 is idle. Setting sending before showMessageList keeps later stops from
		// starting a second load while this one runs.
		if ((view.getFirstVisiblePosition() < 5) && (scrollState == 0)) {
			if (!(this.activity.saving || this.activity.sending)) {
				this.activity.sending =  true;
				this.activity.showMessageList();
			}
		}

		// At the last row the new-message banner is hidden.
		if (view.getLastVisiblePosition() == this.activity.detailList.getCount() - 1)
			this.activity.toastView.setVisibility(View.GONE);
	}
}
