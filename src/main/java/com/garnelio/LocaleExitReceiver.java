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

	/**
	 * Each receiver closes only the activity it was built with, so every activity registers its
	 * own.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// HomeActivity's finish() only asks for a second back press; it closes as for a restart
		if (activity instanceof HomeActivity) {
			((HomeActivity) activity).finishForRestart();
		} else {
			activity.finish();
		}
	}
}
