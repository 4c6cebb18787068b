/*
 * Builds the advanced-settings screen, loading each control from its own source: the boot
 * receiver's package-manager state, nvram values, shared preferences and PhoneSettings. Most
 * switches write back through listener classes that are given this fragment. The two text fields
 * are handled in onPreferenceChange, and export is handled in onPreferenceClick, which runs it on
 * a cached thread pool. The BLF switch is applied only when the screen is left: its state when
 * shown is kept in blfWasEnabled and compared in onHiddenChanged(true), which onDestroy also
 * calls.
 */
package com.garnelio.settings.ui;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garnelio.BootReceiver;
import com.garnelio.R;
import com.garnelio.blf.BLFManager;
import com.garnelio.common.Logger;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.ThreadPools;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.PhoneSettings;
import com.garnelio.settings.preference.AppSwitchPreference;
import com.garnelio.settings.preference.SimpleEditTextPreference;
import com.garnelio.settings.provision.ProvisionLoader;

import java.io.File;

public class AdvanceSettingsFragment extends MyPreferenceFragment
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Set true on resume and when shown, and false when hidden, which includes the
	 * onHiddenChanged(true) call made from onDestroy.
	 */
	public static boolean sLoaded = false;
	private AppSwitchPreference autoStartPref;

	private AppSwitchPreference notificationAlwaysPref;

	private AppSwitchPreference showBandwidthPref;

	AppSwitchPreference useWifiOnlyPref;

	private SimpleEditTextPreference stunServerPref;

	private SimpleEditTextPreference configServerPathPref;

	private AppSwitchPreference blfSwitchPref;
	private AppSwitchPreference useRandomPortPref;

	private AppSwitchPreference dndPref ;
	Preference dndSettingPref ;
	private Preference denoisePref;
	private Preference gainPref;
	private Preference exportConfigPref;

	private boolean blfWasEnabled;

	private Toast toast;

	/**
	 * Reuses the one Toast made in onCreate, so successive messages replace each other.
	 */
	void showToast(final int stringId) {
		toast.setText(stringId);
		toast.show();
	}

	/**
	 * True only when the nvram value is exactly "1"; null or any other text gives false. onCreate
	 * applies the same rule to the random-port switch.
	 */
	public static boolean isRandomPortEnabled() {
		String text = NvramJNI.nvramGet("78");
		if (text != null && text.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	private final static String EXPORT_CONFIG_DIR = Environment.getExternalStorageDirectory() + File.separator
			+ "GSWave"
			+ File.separator;

	Handler handler = new ExportResultHandler(this);

	/**
	 * Creates the export directory if it is missing, then runs the native export. A native result
	 * of 0 counts as success, and any other value as failure.
	 */
	final boolean exportConfigFile() {
		Logger.log("EXPORT_CONFIG_DIR:" + EXPORT_CONFIG_DIR);
		final File outDir = new File(EXPORT_CONFIG_DIR);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}

		int result = NvramJNI.nvramExportConfigFile(EXPORT_CONFIG_DIR);
		return (result != 0 ? false : true);
	}

	/**
	 * The title of this fragment
	 */
	@Override
	protected String getTitle() {
		return getResources().getString(R.string.advanced_settings);
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

		addPreferencesFromResource(R.xml.advance_settings);

		autoStartPref = (AppSwitchPreference) findPreference("auto_start");
		ComponentName compName = new ComponentName(getActivity(), BootReceiver.class);
		PackageManager pm = getActivity().getPackageManager();
		int componentState = pm.getComponentEnabledSetting(compName);
		// The switch is on unless the boot receiver is explicitly disabled, so the component's
		// default state also counts as enabled.
		if ((componentState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
				&& (componentState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {
			autoStartPref.setChecked(true);
		} else {
			autoStartPref.setChecked(false);
		}
		autoStartPref.setOnPreferenceChangeListener(new ComponentEnableListener(this, pm, compName));

		notificationAlwaysPref = (AppSwitchPreference) findPreference("notification_always");
		notificationAlwaysPref.setOnPreferenceChangeListener(new ForegroundServiceToggleListener(this));

		showBandwidthPref = (AppSwitchPreference) findPreference("show_bandwidth_info");

		String showbandwidthinfo = NvramJNI.nvramGet("show_bandwidth_info");
		if ("1".equals(showbandwidthinfo)) {
			showBandwidthPref.setChecked(true);
		} else {
			showBandwidthPref.setChecked(false);
		}
		showBandwidthPref.setOnPreferenceChangeListener(new BandwidthInfoChangeListener(this));

		useWifiOnlyPref = (AppSwitchPreference) findPreference("use_save_wifi_only");
		// The switch cannot be toggled directly. It is enabled only while the "wifi_mode"
		// preference is true (default true), and it is checked, with the SSID as its summary, when
		// a Wi-Fi SSID is stored.
		useWifiOnlyPref.setSwitchClickable(false);
		useWifiOnlyPref.setEnabled(PrefsHelper.getDefaultBoolean(getActivity(), "wifi_mode", true));
		final String ssid = PrefsHelper.getWifiSsid(getActivity());

		if (!TextUtils.isEmpty(ssid)) {
			useWifiOnlyPref.setChecked(true);

			useWifiOnlyPref.setSummary("Wi-Fi:" + ssid);
		} else {
			useWifiOnlyPref.setChecked(false);
		}
		useWifiOnlyPref.setOnPreferenceChangeListener(new WifiInfoChangeListener(this));

		blfSwitchPref = (AppSwitchPreference) findPreference("blf_switch");
		// Baseline for the leave-time BLF comparison in onHiddenChanged.
		blfWasEnabled = blfSwitchPref.isChecked();

		useRandomPortPref = (AppSwitchPreference) findPreference("use_random_port");
		String text = NvramJNI.nvramGet("78");
		boolean useRandomPort = false;
		if (text != null && text.equals("1")) {
			useRandomPort = true;
		}
		useRandomPortPref.setChecked(useRandomPort);
		useRandomPortPref.setOnPreferenceChangeListener(new FeatureToggleChangeListener(this));

		dndPref = (AppSwitchPreference) findPreference("dnd");
		dndSettingPref = findPreference("dnd_setting") ;

		// The DND settings entry is enabled only while the DND switch is on.
		dndPref.setChecked(PhoneSettings.getInstance().isDndEnabled());
		if(dndPref.isChecked()){
			dndSettingPref.setEnabled(true);
		}else{
			dndSettingPref.setEnabled(false);
		}
		dndPref.setOnPreferenceChangeListener(new AdvanceSettingsChangeListener(this));

		stunServerPref = (SimpleEditTextPreference) findPreference("stun_server");
		// The STUN server and config path are each shown both as the editable text and as the
		// summary.
		String stunServer = NvramStore.getValue("76");

		stunServerPref.setText(stunServer);
		stunServerPref.setSummary(stunServer);
		stunServerPref.setOnPreferenceChangeListener(this);

		configServerPathPref = (SimpleEditTextPreference) findPreference("config_server_path");
		String configServerPath = NvramStore.getValue("237");

		configServerPathPref.setText(configServerPath);
		configServerPathPref.setSummary(configServerPath);
		configServerPathPref.setOnPreferenceChangeListener(this);

		exportConfigPref = findPreference("export_current_config");
		exportConfigPref.setSummary(new StringBuilder(getString(R.string.export_path))
				.append(":").append("/sdcard/GSWave/config").toString());
		exportConfigPref.setOnPreferenceClickListener(this);

		denoisePref = findPreference("denoise");
		denoisePref.setSummary(DenoiseFragment.getDenoiseLevelText(getActivity()));
		gainPref = findPreference("gain");
		gainPref.setSummary(OutputGainFragment.getGainLabel(getActivity()));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		sLoaded = !hidden;
		if (hidden) {
			// Only a change from the baseline acts. Turning the switch off calls disableBlf, and
			// turning it on reloads the list through loadBlfList.
			if (blfSwitchPref != null && blfWasEnabled != blfSwitchPref.isChecked()) {
				if (!blfSwitchPref.isChecked()) {
					Logger.log("disableBLF", "");
					BLFManager.getInstance(getActivity()).disableBlf();
				} else {
					Logger.log("enableBLFNumberFromSharePreference", "");
					BLFManager.getInstance(getActivity()).loadBlfList();
				}
			}
		} else {
			//should reflect new settings
			blfWasEnabled = blfSwitchPref.isChecked();
			denoisePref.setSummary(DenoiseFragment.getDenoiseLevelText(getActivity()));
			gainPref.setSummary(OutputGainFragment.getGainLabel(getActivity()));
			useWifiOnlyPref.setEnabled(PrefsHelper.getDefaultBoolean(getActivity(), "wifi_mode", true));

		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The new value is trimmed before storing, so " abc " is saved and shown as "abc".
		String newResult = String.valueOf(newValue).trim();
		if (stunServerPref == preference) {
			// A STUN change is committed, then signalled with "cfupdated" and followed by a phone
			// service restart. A config path change instead triggers
			// ProvisionLoader.fetchIfEnabled.
			NvramStore.setValueAndCommit("76", newResult);
			stunServerPref.setSummary(newResult);
			PhoneJNI.instance().handleGuiEvent("cfupdated");
			PhoneJNI.instance().restartPhoneService();
		} else if (configServerPathPref == preference) {
			NvramStore.setValueAndCommit("237", newResult);
			configServerPathPref.setSummary(newResult);

			ProvisionLoader.fetchIfEnabled(getActivity());
		} else {
			// Returning false rejects the change for any other preference; returning true lets the
			// text preference keep the new value.
			return false;
		}
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (exportConfigPref == preference) {
			// The export runs off the main thread. Returning false leaves the default click
			// handling in place.
			ThreadPools.executeCached(new SendStatusRunnable(this));
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		sLoaded = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Back and a tab switch pop the screen without hiding it: leaving applies the BLF switch here.
		onHiddenChanged(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setBackOption(true);
	}
}
