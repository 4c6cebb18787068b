/*
 * Opens a 24-hour time picker for the start-time preference, seeded from the time text given at
 * construction. The dialog is built on the first click and reused, and TimePickerStartSetListener
 * writes the chosen time back.
 */
package com.garnelio.settings.ui;

import android.app.TimePickerDialog;
import android.preference.Preference;

class TimePickerStartClickListener implements Preference.OnPreferenceClickListener {
	
	final CallForwardSettings owner;
	
	private final String key;
	
	TimePickerStartClickListener(CallForwardSettings owner, String key){
		this.owner = owner;
		this.key = key;
	}
	
    @Override
    public boolean onPreferenceClick(Preference preference) {
        
        // The key must be two integers separated by a colon, so "08:15" gives hour 8 and minute
        // 15; other text throws here.
        String time[] = key.split(":");
        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);

        // The seed is used only when the dialog is first built; later clicks reopen the same
        // dialog without reading the key again.
        if(owner.startTimePicker == null) {
            owner.startTimePicker = new TimePickerDialog(
            		owner.getActivity(), 
            		new TimePickerStartSetListener(this), 
            		hour, minute, true);
            owner.startTimePicker.setTitle(owner.startTimePref.getTitle());
        }
        
        owner.startTimePicker.show();
        return false;
    }

}
