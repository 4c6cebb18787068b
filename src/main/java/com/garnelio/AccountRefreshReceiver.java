/*
 * Reloads the account list of the SlidingAccountActivity given at construction each time a
 * broadcast arrives, whatever the intent carries.
 */
package com.garnelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountRefreshReceiver extends BroadcastReceiver {
	
	final SlidingAccountActivity act;
	
	AccountRefreshReceiver(SlidingAccountActivity activity) {
		this.act = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.act.refreshAccountList();
	}

}
