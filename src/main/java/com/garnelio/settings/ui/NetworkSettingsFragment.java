/*
 * Lets the user switch each of four network-type modes on or off with a checkbox. onCreate fills
 * the checkboxes from PrefsHelper, passing true as the default. onSave writes their states back
 * under the same keys in one putBooleans call, refreshes the network state and then leaves the
 * screen.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;

import com.garnelio.R;
import com.garnelio.common.NetworkStatusHelper;
import com.garnelio.common.PrefsHelper;
import com.garnelio.settings.preference.AppCheckBoxPreference;

import java.util.HashMap;
import java.util.Map;

public class NetworkSettingsFragment extends SaveActionFragment {
	private AppCheckBoxPreference g2Mode, g3Mode, g4Mode, wifiMode;

	@Override
	protected String getTitle() {
		return getString(R.string.work_net);
	}

	@Override
	protected void onSave() {
		super.onSave();

		Map<String, Boolean> prefsHasKeys = new HashMap<String, Boolean>();
		prefsHasKeys.put("g2_mode", g2Mode.isChecked());
		prefsHasKeys.put("g3_mode", g3Mode.isChecked());
		prefsHasKeys.put("g4_mode", g4Mode.isChecked());
		prefsHasKeys.put("wifi_mode", wifiMode.isChecked());
		// All four keys are written together and match the keys read in onCreate.
		PrefsHelper.putBooleans(getActivity(), prefsHasKeys);

		NetworkStatusHelper.refreshNetworkState(getActivity());

		// Only the back press is guarded; the calls above use getActivity() without a check.
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_networktype);

		// Bind network type preferences
		g2Mode = (AppCheckBoxPreference) findPreference("g2_mode");
		g3Mode = (AppCheckBoxPreference) findPreference("g3_mode");
		g4Mode = (AppCheckBoxPreference) findPreference("g4_mode");
		wifiMode = (AppCheckBoxPreference) findPreference("wifi_mode");

		g2Mode.setChecked(PrefsHelper.getDefaultBoolean(getActivity(),
				"g2_mode", true));
		g3Mode.setChecked(PrefsHelper.getDefaultBoolean(getActivity(),
				"g3_mode", true));
		g4Mode.setChecked(PrefsHelper.getDefaultBoolean(getActivity(),
				"g4_mode", true));
		wifiMode.setChecked(PrefsHelper.getDefaultBoolean(getActivity(),
				"wifi_mode", true));

	}
}
