/*
 * Formats the time chosen in the end-time picker with the fragment's formatTime and stores that
 * text as both the end-time preference's summary and its value.
 */
package com.garnelio.settings.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimePickerEndSetListener implements TimePickerDialog.OnTimeSetListener {

	final TimePickerEndClickListener owner;
	
	TimePickerEndSetListener(TimePickerEndClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String time = owner.owner.formatTime(hourOfDay, minute);
        owner.owner.endTimePref.setSummary(time);
        owner.owner.endTimePref.setValue(time);
	}

}
