/*
 * A plain-layout QoS editor for the same two NVRAM keys as the preference version. onCreateView
 * inflates two EditTexts and fills them from NVRAM. The right option carries a
 * QosSettingsClickListener. save normalizes the numbers, and only when both pass the 0–63 check
 * does it commit them, send "cfupdated", restart the phone service and leave the screen.
 */
package com.garnelio.settings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;

public class QosSettingsFragment extends MyFragment {
	Activity activity;
	String sipQosKey = "1558";
	String audioQosKey = "1559";
	EditText sipQosEdit;
	EditText audioQosEdit;

	/**
	 * Both values are validated before either is written, so one bad value stores nothing. The
	 * audio value is checked first, and && skips the SIP check when audio fails, so at most one
	 * toast shows.
	 */
	private boolean saveQosValues(String sipQosValue, String audioQosValue) {
		boolean ret = false;
		if (isValidQos(audioQosValue) && isValidQos(sipQosValue)) {
			ret = true;
		}
		if (ret) {
			NvramStore.setValueAndCommit(sipQosKey, sipQosValue);
			NvramStore.setValueAndCommit(audioQosKey, audioQosValue);
		}
		return ret;
	}

	/**
	 * Empty or out-of-range text, such as "64", shows the qos_error toast; text that is not a
	 * number, such as "a", returns false with no toast.
	 */
	private boolean isValidQos(String qosValue) {
		boolean isValidQos = false;
		if (TextUtils.isEmpty(qosValue)) {
			CommonUtils.showToast(getActivity(), getString(R.string.qos_error));
		} else {
			try {
				int qos = Integer.parseInt(qosValue);
				if (qos >= 0 && qos <= 63) {
					isValidQos = true;
				} else {
					CommonUtils.showToast(getActivity(),
							getString(R.string.qos_error));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return isValidQos;
	}

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.qos_settings);
	}

	@Override
	protected void save() {
		String sipQosValue = sipQosEdit.getText().toString().trim();
		String audioQosValue = audioQosEdit.getText().toString().trim();

		// Parsing drops leading zeros and signs, so "07" is saved as "7". If the SIP value fails
		// to parse, the audio parse is skipped: SIP "a" with audio "05" leaves "05", which still
		// passes validation.
		try {
			int num = Integer.parseInt(sipQosValue);
			sipQosValue = String.valueOf(num);
			num = Integer.parseInt(audioQosValue);
			audioQosValue = String.valueOf(num);
		} catch (NumberFormatException e) {
			// the raw text is kept and checked by isValidQos
		}

		// On failure the screen stays open so the user can correct the values.
		if (saveQosValues(sipQosValue, audioQosValue)) {
			PhoneJNI.instance().handleGuiEvent("cfupdated");
			PhoneJNI.instance().restartPhoneService();
			hideKeyboardIfFocused();
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater i = inflater;
		ViewGroup root = container;
		View view = i.inflate(R.layout.settings_qos_settings, root, false);

		sipQosEdit = (EditText) view.findViewById(R.id.layer_3_qos_for_sip);
		audioQosEdit = (EditText) view.findViewById(R.id.layer_3_qos_for_audio);

		sipQosEdit.setText(NvramStore.getValue(sipQosKey));
		audioQosEdit.setText(NvramStore.getValue(audioQosKey));

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setRightOption(R.drawable.tab_ok, new QosSettingsClickListener(this));
	}
}
