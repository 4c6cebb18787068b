/*
 * Reacts to the account-change broadcast by reloading the open account picker's list and redrawing
 * the activity's account view for its current account id.
 */
package com.garnelio.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountChangedReceiver extends BroadcastReceiver {
	final NewMessageDetailActivity activity;

	AccountChangedReceiver(NewMessageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.garnelio.acccount_changed".equals(intent.getAction())) {
			// The adapter reload matters only while the picker is on screen, because a closed
			// picker builds a fresh adapter when it reopens.
			if ((this.activity.helper != null) && (this.activity.dialog != null) && (this.activity.dialog.isShowing())) {
				this.activity.helper.notifyDataSetChanged();
			}
			this.activity.updateAccountView(this.activity.accountId);
		}
	}
}
