/*
 * Forwards the call-history-change broadcast to the owning detail fragment by calling its
 * registerClick; broadcasts with any other action are ignored.
 */
package com.garnelio.contacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallHistoryChangeReceiver extends BroadcastReceiver {

	final ContactDetailFragment detailFragment;

	CallHistoryChangeReceiver(ContactDetailFragment detailFragment) {
		super();
		this.detailFragment = detailFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.app.softphone.callhistory_change".equals(action)) {
			detailFragment.registerClick();
		}
	}

}
