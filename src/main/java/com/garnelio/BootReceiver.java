/*
 * Receives broadcasts and logs each action under a "BootReceiver:" prefix.
 */
package com.garnelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.Logger;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The action may be null if the intent has none. StringBuilder then appends "null".
		Logger.log((new StringBuilder()).append("BootReceiver:").append(action)
				.toString());

		if (!"android.intent.action.BOOT_COMPLETED".equals(action))
			if (!"android.intent.action.USER_PRESENT".equals(action)) {
			}
	}
}
