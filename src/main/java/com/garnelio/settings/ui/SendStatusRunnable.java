/*
 * Runs the config file export on the fragment and reports the result to its handler as a message
 * with code 321.
 */
package com.garnelio.settings.ui;

import android.os.Message;

class SendStatusRunnable implements Runnable {

	final AdvanceSettingsFragment owner;
	
	SendStatusRunnable(AdvanceSettingsFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void run(){
		Message msg = new Message();
		// arg1 carries the export result (1 = success)
		msg.what = 321;
		msg.arg1 = owner.exportConfigFile()?1:0;
		owner.handler.sendMessage(msg);
	}
}
