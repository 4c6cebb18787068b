/*
 * Turns "status" events from the native phone stack into an "acccount_changed" broadcast that
 * carries the account id and a registered flag. The first status event seen while no default
 * account exists also makes that account the default.
 */
package com.garnelio.account;

import android.content.Context;
import android.content.Intent;

import com.garnelio.common.Logger;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.PhoneJNI.PhoneEventListener;
import com.garnelio.connect.PhoneJNI.PhoneEventListener.EventResult;
import com.garnelio.phone.manager.ForegroundService;

class AccountEventListener implements PhoneEventListener {
	private final Context context;

	AccountEventListener(Context context) {
		this.context = context;

	}

	@Override
	public EventResult guiCallBack(String eventName, Object[] params) {
		if (eventName.equals("status")) {
			Logger.log("staus change");
			int accountId = (Integer) params[1];
			Intent intent = new Intent();
			intent.setAction("com.garnelio.acccount_changed");
			intent.putExtra("account_id", accountId);
			// The status extra is true only when params[0] equals 2; any other code is sent as
			// false.
			if ((Integer) params[0] == 2) {
				intent.putExtra("status", true);
			} else {
				intent.putExtra("status", false);
			}
			int defaultId = AccountManager.getInstance().getDefaultAccountId(
					context, -1);
			// Runs at most once, since "firstInit" is cleared here. getDefaultAccountId returns -1
			// while there are no active accounts, so the first account to report becomes the
			// default.
			if (PrefsHelper.getDefaultBoolean(context, "firstInit", true)
					&& (defaultId == -1)) {
				PrefsHelper.putDefaultBoolean(context, "firstInit", false);
				defaultId = accountId;
				AccountManager.getInstance().setDefaultAccount(context,
						accountId);
			}
			if (accountId == defaultId) {
				ForegroundService.refreshNotification(accountId);
			}

			context.sendBroadcast(intent);
		}
		// Returns null for every event, "status" or not.
		return null;
	}

}
