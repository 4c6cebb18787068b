/*
 * Starts message selection on a long press unless selection mode 2 is already active, and fills
 * the option bar with cancel, remove and menu handlers plus the checked count.
 */
package com.garnelio.message.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final NewMessageDetailActivity activity;

	ItemLongClickListener(NewMessageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.activity.detailAdapter.getSelectionMode() != 2) {
			// Setting pending makes ListTouchListener consume the finger-up that ends this press,
			// and it stops SelectItemClickListener from toggling the item that was just pressed.
			this.activity.pending = true;
			this.activity.hideKeyboard4();
			this.activity.enterSelectMode(position);
			this.activity.optionView.setSelectModeOptions(true, new CancelClickListener(this), new RemoveClickListener(this),
					this.activity.buildSelectMenu(),new ActionItemClickListener(this), this.activity.detailAdapter.getCheckedCount());
			return true;
		}

		// Returning false while already in selection mode leaves the press unhandled.
		return false;
	}
}
