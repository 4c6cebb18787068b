/*
 * Formats the time picked in the end-time dialog as HH:mm and shows it as the end-time
 * preference's summary.
 */
package com.garnelio.settings.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DndEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final DndEndTimeClickListener owner;

    DndEndTimeSetListener(DndEndTimeClickListener dndendtimeclicklistener)
    {
        super();
        owner = dndendtimeclicklistener;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int i, int j)
    {
        Calendar calendar = Calendar.getInstance();
        // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, and the date stays today's, so
        // only the time matters.
        calendar.set(11, i);
        calendar.set(12, j);
        // HH gives a zero-padded 24-hour form, so 7 and 5 become "07:05".
        String s = (new SimpleDateFormat("HH:mm")).format(calendar.getTime());
        ((owner.fragment)).endTimePref.setSummary(s);
    }
}
