/*
 * On a click, sends a call event through CallEventSender carrying the code of the first line
 * LineStatusManager reports busy.
 */
package com.garnelio;

import android.view.View;

import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.base.LineStatusManager;

class ServiceStatusClickListener implements View.OnClickListener {
	final SoftPhone act;

	ServiceStatusClickListener(SoftPhone activity) {
		this.act = activity;
	}

	@Override
	public void onClick(View v) {
		CallEventSender.dispatch(2,LineStatusManager.getInstance().getFirstBusyLine().getCode());
	}
}
