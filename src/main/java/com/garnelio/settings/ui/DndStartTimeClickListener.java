/*
 * Opens a 24-hour time picker for the start time, creating it on the first click and caching it in
 * the fragment for later clicks.
 */
package com.garnelio.settings.ui;

import android.app.TimePickerDialog;
import android.preference.Preference;

class DndStartTimeClickListener implements android.preference.Preference.OnPreferenceClickListener {
    final DNDSettingsFragment fragment;

    private final String timeValue;

    DndStartTimeClickListener(DNDSettingsFragment dndsettingsfragment, String s)
    {
        super();
        fragment = dndsettingsfragment;
        timeValue = s;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // The string needs two integer parts split by a colon: "08:15" gives 8 and 15, and other
        // forms throw.
        String as[] = timeValue.split(":");
        int i = Integer.parseInt(as[0]);
        int j = Integer.parseInt(as[1]);
        // Later clicks reuse the cached dialog, so the string sets the initial time only once.
        if(fragment.startTimePicker == null)
        {
            fragment.startTimePicker = new TimePickerDialog(fragment.getActivity(), new DndStartTimeSetListener(this), i, j, true);
            fragment.startTimePicker.setTitle(fragment.startTimePref.getTitle());
        }
        fragment.startTimePicker.show();
        // False leaves the click to the preference's default handling.
        return false;
    }
}
