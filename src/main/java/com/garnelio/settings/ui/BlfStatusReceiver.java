/*
 * Listens for the BLF status-change broadcast and refreshes the list adapter, whose getView then
 * reads each member's status again. Other actions, or a missing adapter, are ignored.
 */
package com.garnelio.settings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.Logger;

class BlfStatusReceiver extends BroadcastReceiver {
	final BLFFragment owner;
	
	BlfStatusReceiver(BLFFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.garnelio.app.blf_status_change".equals(action) && owner.adapter != null) {
			Logger.log("BLFFragment", " blf status change for notify");
			owner.adapter.notifyDataSetChanged();
		}
	}
}
