/*
 * Refreshes each BLF member's name from the SIP contact that matches its number and keeps the
 * current name when none is found. It then signals the handler to redraw.
 */
package com.garnelio.settings.ui;

import android.text.TextUtils;

import com.garnelio.contacts.dialpad.ContactsHelper;

class BlfRefreshRunnable implements Runnable {
	
	final BLFFragment owner;
	
	BlfRefreshRunnable(BLFFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		for (BlfMember b : owner.blfMembers) {
			final String name = ContactsHelper.getSipNameByNumber(owner.getActivity(), b.number);
			if (!TextUtils.isEmpty(name)) {
				b.name = name;
			}
		}
		
		owner.handler.sendEmptyMessage(0);
	}
}
