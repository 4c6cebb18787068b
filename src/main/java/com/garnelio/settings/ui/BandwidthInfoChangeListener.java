/*
 * Mirrors the bandwidth-info switch into the nvram key show_bandwidth_info as "1" or "0".
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.connect.NvramJNI;

class BandwidthInfoChangeListener implements Preference.OnPreferenceChangeListener {

    final AdvanceSettingsFragment fragment;

    BandwidthInfoChangeListener(AdvanceSettingsFragment mainActivity) {
        this.fragment = mainActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes newValue is a Boolean, as a switch or checkbox preference delivers;
        // returning true lets the preference keep its new checked state.
        NvramJNI.nvramSet("show_bandwidth_info", ((Boolean) newValue).booleanValue() ? "1" : "0");
        return true;
    }

}
