package com.garnelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.Logger;
import com.garnelio.phone.manager.ExitManager;

/**
 * Disables the app's receivers when this broadcast arrives; init is called to get the exit
 * manager instance.
 */
public class ShutdownReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("ShutdownReceiver:" + intent.getAction());
		
		ExitManager exitManager = ExitManager.init(context);
		exitManager.disableReceivers();		
	}

}
