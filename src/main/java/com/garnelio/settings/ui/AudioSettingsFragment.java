/*
 * Lists two codec-order entries, one for Wi-Fi mode and one for mobile mode. A tap on either opens
 * AudioSortSettingsFragment with this screen's account id and the key naming that mode's codec
 * list. newInstance stores the account id in the fragment arguments.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.garnelio.HomeActivity;
import com.garnelio.R;

public class AudioSettingsFragment extends MyPreferenceFragment {
	Preference wifiModePref;
	Preference mobileModePref;

	public static AudioSettingsFragment newInstance(int accountId) {
		AudioSettingsFragment fragment = new AudioSettingsFragment();
		Bundle args = new Bundle();
		args.putInt("accountId", accountId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The title of this fragment
	 */
	@Override
	protected String getTitle() {
		return getResources().getString(R.string.audio_codec_settings);
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		addPreferencesFromResource(R.xml.settings_audio_settings);
		wifiModePref = findPreference("wifi_mode");
		mobileModePref = findPreference("3g_mode");
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		AudioSortSettingsFragment codeSort = null;
		// Each entry picks its own codec-list key. Any other preference leaves codeSort null, so
		// the method returns false without adding a fragment.
		if (preference == wifiModePref) {
			codeSort = AudioSortSettingsFragment.newInstance(getAccountId(),
					"wifi_audio_codec");
		}
		if (preference == mobileModePref) {
			codeSort = AudioSortSettingsFragment.newInstance(getAccountId(),
					"3g_audio_codec");
		}
		if (codeSort != null) {
			((HomeActivity) getActivity()).addFragment(codeSort, true);
			return true;
		}
		return false;
	}
}
