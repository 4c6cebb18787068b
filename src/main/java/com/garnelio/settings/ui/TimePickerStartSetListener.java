/*
 * Formats the time chosen in the start-time picker with the fragment's formatTime and stores that
 * text as both the start-time preference's summary and its value.
 */
package com.garnelio.settings.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimePickerStartSetListener implements TimePickerDialog.OnTimeSetListener {

	final TimePickerStartClickListener owner;

	TimePickerStartSetListener(TimePickerStartClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String time = owner.owner.formatTime(hourOfDay, minute);
        owner.owner.startTimePref.setSummary(time);
        owner.owner.startTimePref.setValue(time);
	}

}
