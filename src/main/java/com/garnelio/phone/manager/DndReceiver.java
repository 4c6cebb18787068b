/*
 * DndManager registers this receiver for its DND start and end actions and for clock changes. A
 * clock change reruns scheduleDnd so the alarms match the new time; any other action refreshes the
 * default account's notification.
 */
package com.garnelio.phone.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.account.AccountManager;
import com.garnelio.common.Logger;

class DndReceiver extends BroadcastReceiver {
	final DndManager owner;

	DndReceiver(DndManager owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.debug("DNDManager", "recieve :" + intent.getAction());
		if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
			owner.scheduleDnd();
		} else {
			int accountId = AccountManager.getInstance()
					.getDefaultAccountId(context, -1);
			ForegroundService.refreshNotification(accountId);
		}
	}
}
