/*
 * Writes a checkbox preference's state to the nvram key given at construction as "1" or "0", then
 * accepts the change.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.connect.NvramJNI;

class SessionTimerToggleListener implements android.preference.Preference.OnPreferenceChangeListener {
    final SessionTimerFragment fragment;
    private final String nvramKey;

    SessionTimerToggleListener(SessionTimerFragment sessiontimerfragment, String s)
    {
        super();
        fragment = sessiontimerfragment;
        nvramKey = s;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj)
    {
        if(((Boolean)obj).booleanValue())
            NvramJNI.nvramSet(nvramKey, "1");
        else
            NvramJNI.nvramSet(nvramKey, "0");
        // True lets the checkbox keep the new state, matching what was written to nvram.
        return true;
    }
}
