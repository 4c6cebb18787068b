/*
 * On a click, sends one call event through CallEventSender with fixed arguments, among them a
 * host-and-port string.
 */
package com.garnelio;

import android.view.View;

import com.garnelio.phone.audio.CallEventSender;

class ServerTestClickListener implements View.OnClickListener {
 
	final SoftPhone act;

	ServerTestClickListener(SoftPhone activity) {
		this.act = activity;
	}

	@Override
	public void onClick(View v) {
		CallEventSender.dispatch(13,
				5,
				"192.168.125.124:5064",
				0, "");
	}

}
