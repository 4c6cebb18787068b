/*
 * Formats the time picked in the start-time dialog as HH:mm and shows it as the start-time
 * preference's summary.
 */
package com.garnelio.settings.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DndStartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final DndStartTimeClickListener owner;

    DndStartTimeSetListener(DndStartTimeClickListener dndstarttimeclicklistener)
    {
        super();
        owner = dndstarttimeclicklistener;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int i, int j)
    {
        Calendar calendar = Calendar.getInstance();
        // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, and the date stays today's, so
        // only the time matters.
        calendar.set(11, i);
        calendar.set(12, j);
        // HH gives a zero-padded 24-hour form, so 21 and 0 become "21:00".
        String s = (new SimpleDateFormat("HH:mm")).format(calendar.getTime());
        ((owner.fragment)).startTimePref.setSummary(s);
    }
}
