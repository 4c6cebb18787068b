/*
 * Refreshes the BLF adapter on message 0, which the name-refresh and delete paths send; other
 * message codes are ignored.
 */
package com.garnelio.settings.ui;

import android.os.Handler;
import android.os.Message;

class BlfUpdateHandler extends Handler {
	
	final BLFFragment owner;
	
	BlfUpdateHandler(BLFFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		case 0: {
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
		}
			break;

		default:
			break;
		}
	}
}
