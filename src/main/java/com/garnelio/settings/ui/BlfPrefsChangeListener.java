/*
 * Marks the BLF fragment as having a pending save whenever the "blf_numbers" preference changes;
 * changes to other keys are ignored.
 */
package com.garnelio.settings.ui;

import android.content.SharedPreferences;

import com.garnelio.common.Logger;

class BlfPrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final BLFFragment owner;
	
	BlfPrefsChangeListener(BLFFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String arg1) {
		if ("blf_numbers".equals(arg1)) {
			Logger.log("onSharedPreferenceChanged");
			
			owner.pendingSave = true;
		}
	}

}
