/*
 * Reruns scheduleTimeRule for call-forward account indices 0 to 5 whenever the system time is set,
 * using the application as context; any other action is ignored.
 */
package com.garnelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.Logger;
import com.garnelio.settings.CallForward;

class TimeSetReceiver extends BroadcastReceiver {
	
	final PhoneApplication phoneApplication;
	TimeSetReceiver(PhoneApplication app) {
		phoneApplication = app;
	}	

	@Override
	public void onReceive(Context context, Intent intent) {
		 if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
			Logger.log("PhoneApplication","ACTION_TIME_CHANGED");
			for (int i = 0; i < 6; i++) {
				CallForward.getInstance(phoneApplication, i).scheduleTimeRule();
			}
		}		
	}
}
