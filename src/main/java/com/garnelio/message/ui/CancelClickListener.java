/*
 * Leaves selection mode when the cancel button that ItemLongClickListener installs is tapped.
 */
package com.garnelio.message.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ItemLongClickListener itemLongClickListener;

	CancelClickListener(ItemLongClickListener itemLongClickListener) {
		super();
		this.itemLongClickListener = itemLongClickListener;
	}

	public void onClick(View v) {
		this.itemLongClickListener.activity.exitSelectMode();
	}
}
