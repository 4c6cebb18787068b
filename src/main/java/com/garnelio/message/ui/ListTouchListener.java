/*
 * Consumes the finger-up of a touch that started a long press, using the pending flag that
 * ItemLongClickListener sets. A fresh finger-down clears the flag so later taps pass through.
 */
package com.garnelio.message.ui;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
	final NewMessageDetailActivity activity;

	ListTouchListener(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_UP)) {
			if (this.activity.pending) {
				this.activity.pending = false;
				return true;
			}

		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.activity.pending = false;
			}
		}
		return false;
	}
}
