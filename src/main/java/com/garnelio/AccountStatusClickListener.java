/*
 * On a click, sends a call event through CallEventSender that carries the code of the line
 * LineStatusManager reports as connected, with the other arguments fixed.
 */
package com.garnelio;

import android.view.View;

import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.base.LineStatusManager;

class AccountStatusClickListener implements View.OnClickListener {
	final SoftPhone act;

	AccountStatusClickListener(SoftPhone activity) {
		this.act = activity;
	}

	@Override
	public void onClick(View v) {
		CallEventSender.dispatch(73,LineStatusManager.getInstance().getConnectedLine().getCode(),1,0);
	}

}
