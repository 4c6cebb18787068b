package com.garnelio.common.view;

import android.view.View;

/**
 * The select-mode bar's left icon: passes the click to the listener set for it.
 */
class LeftSelectClickListener implements View.OnClickListener {

	final SimpleOptionView owner;

	LeftSelectClickListener(SimpleOptionView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set later still applies. With none set, the
		// click is ignored.
		if (owner.selectModeLeftListener != null) {
			owner.selectModeLeftListener.onClick(v);
		}
	}
}
