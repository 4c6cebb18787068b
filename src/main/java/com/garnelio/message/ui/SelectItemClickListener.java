/*
 * Toggles a message's check state on tap while selection mode 2 is active, then refreshes the menu
 * count and the list. A pending flag left by a long press blocks the toggle for the tap that ends
 * that press, and every click clears the flag.
 */
package com.garnelio.message.ui;

import android.view.View;
import android.widget.AdapterView;

class SelectItemClickListener implements AdapterView.OnItemClickListener {
	final NewMessageDetailActivity activity;

	SelectItemClickListener(NewMessageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ((this.activity.detailAdapter.getSelectionMode() == 2) && (!this.activity.pending)) {
			this.activity.detailAdapter.toggleSelection(position);
			this.activity.optionView.setMenuItemsWithCount(this.activity.buildSelectMenu(),
					this.activity.detailAdapter.getCheckedCount());
			// Forward and copy are visible only when exactly one message is checked, so a count of
			// 0 or 2 hides them.
			if(this.activity.detailAdapter.getCheckedCount()!=1){
				this.activity.forwardButton.setVisibility(View.GONE);
				this.activity.copyButton.setVisibility(View.GONE);
			}else{
				this.activity.forwardButton.setVisibility(View.VISIBLE);
				this.activity.copyButton.setVisibility(View.VISIBLE);
			}
			this.activity.detailAdapter.notifyDataSetChanged();
		}
		this.activity.pending = false;
	}
}
