/*
 * Reacts to broadcasts for the transfer screen. A call-history change reloads the list with false.
 * A line-status change finishes the screen once the transferred line is no longer active, and the
 * call activity resuming finishes it every time. Finishing goes through ldapHandler's
 * MESSAGE_FINISH instead of calling finish directly.
 */
package com.garnelio.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TransferReceiver extends BroadcastReceiver {
	final TransferActivity activity;
	TransferReceiver(TransferActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.app.softphone.callhistory_change".equals(action)) {
			TransferActivity.access$2100(activity, false);
		} else if ("action_linestatus_change".equals(action)) {
			// A null line never causes a finish on a status change.
			if (activity.line != null && !activity.line.isActive()) {
				activity.ldapHandler.sendEmptyMessage(TransferHandler.MESSAGE_FINISH);
			}
		} else if ("com.base.module.phone.ui.CallActivity.resume".equals(action)) {
			activity.ldapHandler.sendEmptyMessage(TransferHandler.MESSAGE_FINISH);
		}
	}
}
