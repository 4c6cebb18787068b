/*
 * Shows a video codec screen with VP8, H.264 and MPEG-4 checkboxes loaded from
 * R.xml.settings_vedio_settings; onSave writes nothing.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;

import com.garnelio.R;
import com.garnelio.settings.preference.AppCheckBoxPreference;

public class VedioSettingsFragment extends SaveActionFragment {

    AppCheckBoxPreference vp8Preference;
    AppCheckBoxPreference h264Preference;
    AppCheckBoxPreference mpeg4Preference;

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.vedio_settings);
    }

    @Override
    protected void onSave() {
        // Nothing to save on this screen.
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.settings_vedio_settings);
        // Each cast assumes the XML declares these keys as AppCheckBoxPreference; a different type
        // throws ClassCastException.
        vp8Preference = (AppCheckBoxPreference) findPreference("vp8");
        h264Preference = (AppCheckBoxPreference) findPreference("h264");
        mpeg4Preference = (AppCheckBoxPreference) findPreference("mpeg4");
    }
}
