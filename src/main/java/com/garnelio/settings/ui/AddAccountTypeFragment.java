/*
 * Offers two preference entries for adding an account from a QR code, each with its own click
 * listener. When an activity result comes back with request code 101235 and RESULT_OK, the screen
 * pops itself off the back stack.
 */
package com.garnelio.settings.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import com.garnelio.R;

public class AddAccountTypeFragment extends MyPreferenceFragment {

	private Preference qrCodeScanPreference;
	private Preference qrCodePicturePreference;

	/**
	 * The title of this fragment
	 */
	@Override
	protected String getTitle() {
		return getResources().getString(R.string.add_account);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code with RESULT_OK pops the stack. Any exception from the pop is
		// printed and swallowed, so the screen stays open instead of crashing.
		if (101235 == requestCode && Activity.RESULT_OK == resultCode) {
			FragmentManager fragmentManager = getFragmentManager();
			try {
				fragmentManager.popBackStackImmediate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// The XML must be inflated before findPreference can return the two entries used below.
		addPreferencesFromResource(R.xml.add_account_type);
		qrCodeScanPreference = findPreference("qr_code_scan");
		qrCodeScanPreference.setOnPreferenceClickListener(new QRScanDirectClickListener(this));

		qrCodePicturePreference = findPreference("qr_code_picture");
		qrCodePicturePreference.setOnPreferenceClickListener(new QRScanAccountClickListener(this));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setBackOption(true);
	}
}
