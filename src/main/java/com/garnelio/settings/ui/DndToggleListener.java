/*
 * Shows or hides the start-time and end-time rows according to the all-day checkbox each time its
 * group reports a change.
 */
package com.garnelio.settings.ui;

class DndToggleListener implements com.garnelio.settings.preference.OnGroupChangeListener {
    final DNDSettingsFragment fragment;

    DndToggleListener(DNDSettingsFragment dndsettingsfragment)
    {
        super();
        fragment = dndsettingsfragment;
    }

    @Override
    public void onGroupChanged()
    {
        // While all day is checked, a start and end time have no use, so both rows are taken off
        // the screen, and unchecking adds them back.
        if(fragment.allDayPref.isChecked())
        {
            fragment.getPreferenceScreen().removePreference(fragment.startTimePref);
            fragment.getPreferenceScreen().removePreference(fragment.endTimePref);
        } else
        {
            fragment.getPreferenceScreen().addPreference(fragment.startTimePref);
            fragment.getPreferenceScreen().addPreference(fragment.endTimePref);
        }
    }
}
