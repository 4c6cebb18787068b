/*
 * Preference screen of color pickers for theme colors. Each picker's default is the current color
 * from ThemeSettings, and each change is reported through BlfManager.notifyColorChanged with a
 * fixed index per picker, from 0 for the default color to 5 for the navigation bar. The two
 * message-color pickers are wired up like the rest but removed from the screen. All pickers are
 * released in onStop.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.ThemeSettings;
import com.garnelio.settings.ui.colorpicker.ColorPickerPreference;

public class ColorSettingsFragment extends MyPreferenceFragment implements Preference.OnPreferenceChangeListener{
	
	ColorPickerPreference defaultColorPref;
	ColorPickerPreference iconColorPref;
	ColorPickerPreference inMessageColorPref;
	ColorPickerPreference outMessageColorPref;
	ColorPickerPreference titleBarColorPref;
	ColorPickerPreference navigationBarColorPref;
	
	@Override
	protected String getTitle() {
		return (String) getActivity().getText(R.string.color_settings);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.settings_color_fragment);

		defaultColorPref = (ColorPickerPreference) findPreference("default_color");
		defaultColorPref.setDefaultValue(ThemeSettings.getDefaultColor(getActivity()));
		defaultColorPref.setOnPreferenceChangeListener(this);

		iconColorPref = (ColorPickerPreference) findPreference("icon_color");
		iconColorPref.setDefaultValue(ThemeSettings.getIconColor(getActivity()));
		iconColorPref.setOnPreferenceChangeListener(this);

		inMessageColorPref = (ColorPickerPreference) findPreference("in_message_color");
		inMessageColorPref.setDefaultValue(ThemeSettings.getReceiveMessageBgColor(getActivity()));
		inMessageColorPref.setOnPreferenceChangeListener(this);

		outMessageColorPref = (ColorPickerPreference) findPreference("out_message_color");
		outMessageColorPref.setDefaultValue(ThemeSettings.getSendMessageBgColor(getActivity()));
		outMessageColorPref.setOnPreferenceChangeListener(this);

		// Removed from the screen only; the fields still refer to these pickers, so
		// onPreferenceChange and onStop still handle them.
		getPreferenceScreen().removePreference(inMessageColorPref);
		getPreferenceScreen().removePreference(outMessageColorPref);

		
		titleBarColorPref = (ColorPickerPreference) findPreference("title_bar_color");
		titleBarColorPref.setDefaultValue(ThemeSettings.getTitleBarColor(getActivity()));
		titleBarColorPref.setOnPreferenceChangeListener(this);

		navigationBarColorPref = (ColorPickerPreference) findPreference("navigation_bar_color");
		navigationBarColorPref.setDefaultValue(ThemeSettings.getNavigationBarColor(getActivity()));
		navigationBarColorPref.setOnPreferenceChangeListener(this);
		
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		if (preference == defaultColorPref) {
			BlfManager.notifyColorChanged(0);
		}
		if (preference == iconColorPref) {
			BlfManager.notifyColorChanged(1);
		}
		if (preference == inMessageColorPref) {
			BlfManager.notifyColorChanged(2);
		}
		if (preference == outMessageColorPref) {
			BlfManager.notifyColorChanged(3);
		}

		if (preference == titleBarColorPref) {
			BlfManager.notifyColorChanged(4);
		}

		if (preference == navigationBarColorPref) {
			BlfManager.notifyColorChanged(5);
		}

		return true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preference_screen, Preference preference) {
		// When CommonUtils reports a fast double click, the click is dropped by returning false.
		if(CommonUtils.isFastDoubleClick()){
			return false;
		}
		
		return super.onPreferenceTreeClick(preference_screen, preference);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Runs on every stop, for the two removed pickers as well.
		defaultColorPref.release();
		iconColorPref.release();
		inMessageColorPref.release();
		outMessageColorPref.release();
		titleBarColorPref.release();
		navigationBarColorPref.release();
	}
}
