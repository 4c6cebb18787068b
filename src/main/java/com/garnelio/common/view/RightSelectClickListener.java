package com.garnelio.common.view;

import android.view.View;

/**
 * The select-mode bar's right icon: passes the click to the listener set for it.
 */
class RightSelectClickListener implements View.OnClickListener {

	final SimpleOptionView owner;

	RightSelectClickListener(SimpleOptionView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.selectModeRightListener != null) {
			owner.selectModeRightListener.onClick(v);
		}
	}
}
