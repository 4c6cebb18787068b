package com.garnelio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its activity when the system locale changes or the app-wide exit broadcast arrives.
 */
class LocaleExitReceiver extends BroadcastReceiver {
	private final Activity activity;

	LocaleExitReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
