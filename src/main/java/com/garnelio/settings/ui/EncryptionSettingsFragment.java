/*
 * Sets per-account SRTP encryption under AccountConstants.encryptionKeys. "0" shows the disable
 * label, "1" the not-forced label and "2" the forced label. The radio order (disable, forced, not
 * forced) does not follow the value order. onCreate loads the stored value into the radios, and
 * onDestroy commits the checked choice and sends "cfupdated" only if it changed.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.preference.RadioPreference;

public class EncryptionSettingsFragment extends SaveActionFragment{
	private RadioPreference disablePreference;
	private RadioPreference srtpForcePreference;
	private RadioPreference srtpNotForcePreference;
	
	private String originalMode;
	private String mode;
	
	/**
	 * Returns "" for a null context or an unrecognised value. A missing or blank value counts as
	 * "0". accountId indexes encryptionKeys directly.
	 */
	public static String getEncryptionText(Context context, int accountId){
		if(context==null)return "";
		
		String encryption = NvramStore.getValueOrEmpty(AccountConstants.encryptionKeys[accountId]);
		if(encryption==null || TextUtils.isEmpty(encryption.trim())){
			encryption = "0";
		}

		String encryptionString = "";
		if ("0".equals(encryption)) {
			encryptionString = context.getString(R.string.encryption_disable);
		} else if("2".equals(encryption)){
			encryptionString = context.getString(R.string.srtp_force);
		}else if("1".equals(encryption)){
			encryptionString = context.getString(R.string.srtp_not_force);
		}
		
		return encryptionString;
	}
	
	public static EncryptionSettingsFragment newInstance(int accountId){
		EncryptionSettingsFragment f = new EncryptionSettingsFragment();
		Bundle data = new Bundle();
		data.putInt("accountId", accountId);
		f.setArguments(data);
		return f;
	}
	
	private void loadSettings(){
		mode = NvramStore.getValueOrEmpty(AccountConstants.encryptionKeys[getAccountId()]);
		// An empty value defaults to "0", the same default getEncryptionText uses.
		if (mode == null || mode.equals(""))mode = "0";
		
		originalMode = mode;
		
		if (mode.equals("0")){
			disablePreference.setChecked(true);
		}else if (mode.equals("2")) {
			srtpForcePreference.setChecked(true);
		}else if(mode.equals("1")){
			srtpNotForcePreference.setChecked(true);
		}else {
			disablePreference.setChecked(true);
		}
	}
	
	private String getSelectedMode() {
		// If no radio is checked, the result is "0", which matches the default.
		return disablePreference.isChecked() ? "0" : (srtpForcePreference.isChecked() ? "2" : (srtpNotForcePreference.isChecked() ? "1" :"0"));
	}
	
	@Override
    protected String getTitle() {
        return getResources().getString(R.string.encryption_settings);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_encryption_settings);
		disablePreference = (RadioPreference)findPreference("encryption_disable");
		srtpForcePreference = (RadioPreference)findPreference("srtp_force");
		srtpNotForcePreference = (RadioPreference)findPreference("srtp_not_force");
		
		loadSettings();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mode = getSelectedMode();
		// Only "cfupdated" is sent here. There is no "restart_stack" event as in
		// DNSModeSettingsFragment.
		if(!mode.equals(originalMode)){
			NvramStore.setValueAndCommit(AccountConstants.encryptionKeys[getAccountId()], mode);
			PhoneJNI.instance().handleGuiEvent("cfupdated");
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setRightOptionVisible(false);
	}
	
	
	
    
}
