/*
 * Opens a 24-hour time picker for the end time, creating it on the first click and caching it in
 * the fragment for later clicks.
 */
package com.garnelio.settings.ui;

import android.app.TimePickerDialog;
import android.preference.Preference;

class DndEndTimeClickListener implements android.preference.Preference.OnPreferenceClickListener {


    private final String timeValue;
    final DNDSettingsFragment fragment;

    DndEndTimeClickListener(DNDSettingsFragment dndsettingsfragment, String s)
    {
        super();
        fragment = dndsettingsfragment;
        timeValue = s;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // The string needs two integer parts split by a colon: "22:30" gives 22 and 30, and other
        // forms throw.
        String s[] = timeValue.split(":");
        int i = Integer.parseInt(s[0]);
        int j = Integer.parseInt(s[1]);
        // Later clicks reuse the cached dialog, so the string sets the initial time only once.
        if(fragment.endTimePicker == null)
        {
            fragment.endTimePicker = new TimePickerDialog(fragment.getActivity(), new DndEndTimeSetListener(this), i, j, true);
            fragment.endTimePicker.setTitle(fragment.endTimePref.getTitle());
        }
        fragment.endTimePicker.show();
        // False leaves the click to the preference's default handling.
        return false;
    }
}
