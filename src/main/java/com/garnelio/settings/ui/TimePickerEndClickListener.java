/*
 * Opens a 24-hour time picker for the end-time preference, seeded from the time text given at
 * construction. The dialog is built on the first click and reused, and TimePickerEndSetListener
 * writes the chosen time back.
 */
package com.garnelio.settings.ui;

import android.app.TimePickerDialog;
import android.preference.Preference;

class TimePickerEndClickListener implements Preference.OnPreferenceClickListener {
	
	final CallForwardSettings owner;
	
	private final String key;
	
	TimePickerEndClickListener(CallForwardSettings owner, String key){
		this.owner = owner;
		this.key = key;
	}
	
    @Override
    public boolean onPreferenceClick(Preference preference) {
        
        // The key must be two integers separated by a colon, so "18:30" gives hour 18 and minute
        // 30; other text throws here.
        String time[] = key.split(":");
        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);

        // The seed is used only when the dialog is first built; later clicks reopen the same
        // dialog without reading the key again.
        if(owner.endTimePicker == null) {
        	owner.endTimePicker = new TimePickerDialog(
        			owner.getActivity(), 
        			new TimePickerEndSetListener(this), 
        			hour, minute, true);
        	owner.endTimePicker.setTitle(owner.endTimePref.getTitle());
        }
        
        owner.endTimePicker.show();
        return false;
    }

}
