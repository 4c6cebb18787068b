/*
 * Applies a toggled do-not-disturb preference by storing the new flag in the shared phone settings
 * and enabling the fragment's dependent DND preference only while the flag is on.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.settings.PhoneSettings;

class AdvanceSettingsChangeListener implements Preference.OnPreferenceChangeListener {

	final AdvanceSettingsFragment owner;
	
	AdvanceSettingsChangeListener(AdvanceSettingsFragment owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The cast requires a Boolean value, so this listener only fits two-state preferences.
		boolean isDnd = (Boolean) newValue;
		PhoneSettings.getInstance().setDoNotDisturb(isDnd);
		owner.dndSettingPref.setEnabled(isDnd);
		return true;
	}

}
