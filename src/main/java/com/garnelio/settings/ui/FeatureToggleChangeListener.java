/*
 * Writes a switch preference's state to nvram key 78 as "1" or "0", then sends cfupdated to the
 * phone layer and restarts the phone service.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;

class FeatureToggleChangeListener implements Preference.OnPreferenceChangeListener {

    final AdvanceSettingsFragment fragment;

    FeatureToggleChangeListener(AdvanceSettingsFragment mainActivity) {
        this.fragment = mainActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ((Boolean) newValue) {
            NvramJNI.nvramSet("78", "1");
        } else {
            NvramJNI.nvramSet("78", "0");
        }
        // Both calls run on every change, including when the value written equals the one already
        // stored.
        PhoneJNI.instance().handleGuiEvent("cfupdated");
        PhoneJNI.instance().restartPhoneService();
        return true;
    }

}
