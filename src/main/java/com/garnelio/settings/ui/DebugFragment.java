/*
 * Debug settings screen with a bug-report switch, a SIP-log switch and an entry that shows the SIP
 * log retention period. onCreate inflates the preferences, sets each switch's starting state and
 * attaches change listeners that hold this fragment. The SIP-log switch is initialised from NVRAM
 * key "1387", and its summary shows SIP_LOG_DIR. onHiddenChanged refreshes the retention summary
 * when the screen is shown again, and dismisses dialog if it is showing when the screen is hidden.
 */
package com.garnelio.settings.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;

import com.garnelio.R;
import com.garnelio.connect.NvramJNI;
import com.garnelio.settings.preference.AppSwitchPreference;

public class DebugFragment extends MyPreferenceFragment {
	private Preference sipLogPeriodPreference;
	private AppSwitchPreference sipLogPreference;
	/**
	 * Built once, when the class loads, from the external storage root, and ends with a slash.
	 */
	public static final String SIP_LOG_DIR = Environment.getExternalStorageDirectory() + "/GSWave/sip_message/";

	AppSwitchPreference reportBugsPreference;

	
	AlertDialog dialog;
	
	@Override
    protected String getTitle() {
        return getResources().getString(R.string.debug);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_debug);
        reportBugsPreference = (AppSwitchPreference) findPreference("report_bugs");
        reportBugsPreference.setSwitchClickable(false);
        reportBugsPreference
        		.setOnPreferenceChangeListener(new ReportBugPreferenceListener(DebugFragment.this));
        
        sipLogPreference = (AppSwitchPreference) findPreference("sip_log");
        sipLogPreference.setSwitchClickable(false);
        sipLogPreference.setSummary(SIP_LOG_DIR);
        
        String sip_log_enable = NvramJNI.nvramGet("1387");
        // Only the exact string "1" turns the switch on. null, empty or any other value leaves it
        // off.
        if("1".equals(sip_log_enable)){
        	sipLogPreference.setChecked(true);
        }else{
        	sipLogPreference.setChecked(false);
        }
        
        sipLogPreference.setOnPreferenceChangeListener(new SipLogPreferenceListener(DebugFragment.this));
        
        sipLogPeriodPreference = findPreference("sip_log_save_period");
        // The summary text comes from SiplogPeriodFragment. It is recomputed in onHiddenChanged,
        // so a period changed on that screen appears after returning here.
        sipLogPeriodPreference.setSummary(SiplogPeriodFragment.getRetentionPeriodText(getActivity()));
    }
    
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	if(hidden){
    		// The null check lets this run when no dialog has been created.
    		if (dialog != null && dialog.isShowing()) {
            	dialog.dismiss();
            }
    	} else {
    		sipLogPeriodPreference.setSummary(SiplogPeriodFragment.getRetentionPeriodText(getActivity()));
    	}
    }
    
}
