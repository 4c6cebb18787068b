/*
 * Shows the preferences from the customer_settings XML under the custom settings title, with the
 * back option turned on.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.view.View;

import com.garnelio.R;

public class CustomerSettingsFragment extends MyPreferenceFragment{

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.custom_settings);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.customer_settings);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setBackOption(true);
	}
}
