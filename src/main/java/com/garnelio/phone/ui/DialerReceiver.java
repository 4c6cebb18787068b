/*
 * Listens for two broadcast actions and forwards each to the owning DialerFragment: a call-history
 * change reloads its matches, and a default-account change updates its account status.
 */
package com.garnelio.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DialerReceiver extends BroadcastReceiver {
	final DialerFragment fragment;

	DialerReceiver(DialerFragment dialerFragment) {
		this.fragment = dialerFragment;
	}
   
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.app.softphone.callhistory_change".equals(action)) {
			fragment.reloadMatches(fragment.missedTab);
		} else if ("com.garnelio.set_defaultaccount".equals(action)) {
			// Defaults to -1 when the extra is absent.
			int account_id = intent.getIntExtra("account_id", -1);
			fragment.updateAccountStatus(account_id);
		} 
	}
}
