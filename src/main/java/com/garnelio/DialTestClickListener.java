/*
 * On a click, sends one call event through CallEventSender whose arguments, including a digit
 * string, are all fixed.
 */
package com.garnelio;

import android.view.View;

import com.garnelio.phone.audio.CallEventSender;

class DialTestClickListener implements View.OnClickListener {
	final SoftPhone act;

	DialTestClickListener(SoftPhone activity) {
		this.act = activity;
	}

	@Override
	public void onClick(View v) {
		CallEventSender.dispatch(11, 5,
				"8160919", 0, 0, "");
	}
	
}
