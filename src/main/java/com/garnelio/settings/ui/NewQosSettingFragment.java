/*
 * Edits two QoS values stored in NvramStore under keys "1558" and "1559". onCreate binds both
 * fields, gives them a numeric two-character editor and records their stored values. Each accepted
 * edit is clamped to 0–63 and committed to NVRAM at once. On destroy, hasChanged compares NVRAM
 * with the recorded values and, if either differs, sends "cfupdated" and restarts the phone
 * service.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.garnelio.R;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.preference.SimpleEditTextPreference;

public class NewQosSettingFragment extends MyPreferenceFragment implements
		Preference.OnPreferenceChangeListener {
	private String sipQosKey = "1558";
	private String audioQosKey = "1559";
	/**
	 * Values as loaded in onCreate, kept so onDestroy can tell whether anything changed.
	 */
	private String sipQosValue = "";
	private String audioQosValue = "";
	private SimpleEditTextPreference sipQos;
	private SimpleEditTextPreference audioQos;

	private void configureEditText(EditText edit) {
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Caps entries at two characters, so typing "80" is possible and is clamped to 63.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		edit.setHint("0~63");
	}

	private void initPreferences() {
		sipQos = (SimpleEditTextPreference) findPreference("layer_3_qos_for_sip");
		audioQos = (SimpleEditTextPreference) findPreference("layer_3_qos_for_audio");

		configureEditText(audioQos.getEditText());
		configureEditText(sipQos.getEditText());
		sipQos.setOnPreferenceChangeListener(this);
		audioQos.setOnPreferenceChangeListener(this);
	}

	/**
	 * Because edits are committed immediately in onPreferenceChange, any accepted or clamped edit
	 * to a new number makes this true. TextUtils.equals treats two nulls as equal.
	 */
	private boolean hasChanged() {
		String sipQosValue = NvramStore.getValue(sipQosKey);
		String audioQosValue = NvramStore.getValue(audioQosKey);

		return (!TextUtils.equals(sipQosValue, this.sipQosValue) || !TextUtils
				.equals(audioQosValue, this.audioQosValue));
	}

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.qos_settings);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_qos_setting);
		initPreferences();
		sipQosValue = NvramStore.getValue(sipQosKey);
		sipQos.setSummary(sipQosValue);
		sipQos.setText(sipQosValue);
		audioQosValue = NvramStore.getValue(audioQosKey);
		audioQos.setSummary(audioQosValue);
		audioQos.setText(audioQosValue);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (hasChanged()) {
			PhoneJNI.instance().handleGuiEvent("cfupdated");
			PhoneJNI.instance().restartPhoneService();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean ret = true;
		String value = String.valueOf(newValue);
		if (preference == sipQos) {
			try {
				int num = Integer.parseInt(value);
				if (num < 0) {
					num = 0;
					ret = false;
					sipQos.setText("0");
				} else if (num > 63) {
					num = 63;
					ret = false;
					sipQos.setText("63");
				}
				sipQos.setSummary(String.valueOf(num));
				NvramStore.setValueAndCommit(sipQosKey, String.valueOf(num));
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		} else if (preference == audioQos) {
			try {
				int num = Integer.parseInt(value);
				if (num < 0) {
					num = 0;
					ret = false;
					audioQos.setText("0");
				} else if (num > 63) {
					num = 63;
					ret = false;
					audioQos.setText("63");
				}
				audioQos.setSummary(String.valueOf(num));
				NvramStore.setValueAndCommit(audioQosKey, String.valueOf(num));
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}
}
