/*
 * Handles the No button of the BLF delete dialog by doing nothing, so the list stays unchanged.
 */
package com.garnelio.settings.ui;

import android.content.DialogInterface;

class BlfDeleteCancelListener implements DialogInterface.OnClickListener {

	final BlfLongClickListener owner;
	
	BlfDeleteCancelListener(BlfLongClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
}
