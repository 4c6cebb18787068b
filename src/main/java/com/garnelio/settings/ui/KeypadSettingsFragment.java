/*
 * Picks one of three keypad modes, stored as an int under "keypad_settings" through PrefsHelper's
 * default preferences, with 0 as the default. onViewCreated checks the radio for the stored mode.
 * onSaveDone, after the base class's own step, reads the checked radio and stores it every time,
 * without comparing it to the old value.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.common.PrefsHelper;
import com.garnelio.settings.preference.RadioPreference;

public class KeypadSettingsFragment extends SaveActionFragment {
	
    private RadioPreference mode0Preference;
    private RadioPreference mode1Preference;
    private RadioPreference mode2Preference;
    
	@Override
    protected String getTitle() {
        return getString(R.string.keypad_settings);
    }
	
	@Override
	public void onSaveDone() {
		super.onSaveDone();
		
		// Starts at 0, so if no radio is checked mode 0 is stored.
		int mode = 0;
		if(mode0Preference.isChecked()) {
			mode = 0;
    	} else if(mode1Preference.isChecked()) {
    		mode = 1;
    	} else if(mode2Preference.isChecked()) {
    		mode = 2;
    	}
		
		Logger.log("keypad mode:"+mode);
		PrefsHelper.putDefaultInt(getActivity(), "keypad_settings", mode);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_keypad);
        mode0Preference = (RadioPreference)findPreference("mode0");
        mode1Preference = (RadioPreference)findPreference("mode1");
        mode2Preference = (RadioPreference)findPreference("mode2");
	}
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		int mode = PrefsHelper.getDefaultInt(getActivity(), "keypad_settings", 0);
		// A stored value outside 0 to 2 checks no radio.
		if(mode==0) {
			mode0Preference.setChecked(true);
		} else if(mode==1) {
			mode1Preference.setChecked(true);
		} else if(mode==2) {
			mode2Preference.setChecked(true);
		}
		
		setRightOptionVisible(false);
	}
}
