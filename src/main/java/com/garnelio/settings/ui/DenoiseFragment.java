/*
 * Selects one of three noise-suppression levels, stored as "0", "1" or "2" under NVRAM key "2358",
 * with "1" as the default. onCreate finds the three radios. onViewCreated reads the stored level,
 * writes the default back and notifies PhoneJNI if the value is missing, then checks the matching
 * radio and records originalLevel. Each time the fragment is hidden, onHiddenChanged reads the
 * checked radio, and only if the level changed does it store it and send "cfupdated".
 * getDenoiseLevelText returns the label for the stored level.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.preference.RadioPreference;

public class DenoiseFragment extends SaveActionFragment{
	private RadioPreference level0Preference;
	private RadioPreference level1Preference;
	private RadioPreference level2Preference;
	private String level;
	private String originalLevel;
	
	public static String getDenoiseLevelText(Context context){
		if(context==null)return "";
		
		// A missing or blank value counts as "1". Any other unrecognised value yields "".
		String level = NvramJNI.nvramGet("2358");
		if(level==null || TextUtils.isEmpty(level.trim())){
			level = "1";
		}
		
		if("0".equals(level)){
			return context.getString(R.string.denoise_level_0);
		} else if("1".equals(level)){
			return context.getString(R.string.denoise_level_1);
		} else if("2".equals(level)){
			return context.getString(R.string.denoise_level_2);
		}
		
		return "";
	}
	
	@Override
	protected String getTitle() {
		return getString(R.string.denoise);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_denoise);
		level0Preference = (RadioPreference)findPreference("denoise_level_0");
		level1Preference = (RadioPreference)findPreference("denoise_level_1");
		level2Preference = (RadioPreference)findPreference("denoise_level_2");
	}
	
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	if(hidden) {
    		// Starts at "1", so if no radio is checked the default level is kept.
    		level = "1";
        	if(level0Preference.isChecked()) {
        		level = "0";
        	} else if(level1Preference.isChecked()) {
        		level = "1";
        	} else if(level2Preference.isChecked()) {
        		level = "2";
        	}
        	Logger.log("DenoiseFragment", "level:"+level);
        	// Example: stored "1", user checks level 2. level becomes "2", differs from "1", and
        	// is written.
        	if(!level.equals(originalLevel)) {
        		NvramJNI.nvramSet("2358", level);
    			PhoneJNI.instance().handleGuiEvent("cfupdated");
    			// Moving the baseline forward means that hiding the fragment again without a
    			// change writes nothing. The fragment can be hidden and shown repeatedly without
    			// onViewCreated running again.
    			originalLevel = level;
        	}
    	}
    }
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		level = NvramJNI.nvramGet("2358");
		if(level==null || TextUtils.isEmpty(level.trim())){
			// The default is written back as soon as the screen opens, so the key is filled even
			// if the user changes nothing.
			level = "1"; // value='1':default
			NvramJNI.nvramSet("2358", level);
			PhoneJNI.instance().handleGuiEvent("cfupdated");
		}
		
		originalLevel = level;
		
		// An unrecognised stored value, for example "5", checks no radio. Hiding the screen then
		// computes "1", which differs from "5", so "1" is written.
		if("0".equals(level)) {
    		level0Preference.setChecked(true);
    	} else if("1".equals(level)) {
    		level1Preference.setChecked(true);
    	} else if("2".equals(level)) {
    		level2Preference.setChecked(true);
    	}
		
		setRightOptionVisible(false);
	}
}
