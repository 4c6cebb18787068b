/*
 * Three independent DTMF method checkboxes for one account: in-audio, RFC 2833 and SIP INFO.
 * onCreate inflates them, and loadSettings checks each box whose stored value is exactly "1".
 * onSave writes all three as "1" or "0", whether they changed or not, then sends "cfupdated" to
 * PhoneJNI and leaves the screen.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.preference.AppCheckBoxPreference;

public class DtmfSettingsFragment extends SaveActionFragment{
	
	AppCheckBoxPreference inAudioPreference;
	AppCheckBoxPreference rfc2833Preference;
	AppCheckBoxPreference sipInfoPreference;
	
	public static DtmfSettingsFragment newInstance(int accountId){
		DtmfSettingsFragment f = new DtmfSettingsFragment();
		Bundle data = new Bundle();
		data.putInt("accountId", accountId);
		f.setArguments(data);
		return f;
	}

	private void saveSettings(){	
		//in-Audio
		String IA = AccountManager.getInstance().getSetting("dtmf_settings_in_audio", getAccountId());
		if(inAudioPreference.isChecked()) {
			// Each write is committed on its own, so one save performs three commits.
			NvramStore.setValueAndCommit(IA, "1");
		} else {
			NvramStore.setValueAndCommit(IA, "0");
		}
			
		//rfc2833
		String rfc2833 = AccountManager.getInstance().getSetting("dtmf_settings_rfc2833", getAccountId());
		if(rfc2833Preference.isChecked()) {
			NvramStore.setValueAndCommit(rfc2833, "1");
		} else {
			NvramStore.setValueAndCommit(rfc2833, "0");
		}
					
		//sipInfo
		String spInfo = AccountManager.getInstance().getSetting("dtmf_settings_sip_info", getAccountId());
		if(sipInfoPreference.isChecked()) {
			NvramStore.setValueAndCommit(spInfo, "1");
		} else {
			NvramStore.setValueAndCommit(spInfo, "0");
		}
	}
	
	private void loadSettings(){ 		
		String a = AccountManager.getInstance().getStoredSetting("dtmf_settings_in_audio", getAccountId()); //in-Audio
		// null, "0", empty or any other value leaves the box unchecked.
		if(a!=null && a.equals("1")) {
			inAudioPreference.setChecked(true);
		} else {
			inAudioPreference.setChecked(false);
		}
			
		String b = AccountManager.getInstance().getStoredSetting("dtmf_settings_rfc2833", getAccountId());//rfc2833
		if(b!=null && b.equals("1")) {
			rfc2833Preference.setChecked(true);
		} else {
			rfc2833Preference.setChecked(false);
		}
					
		String c = AccountManager.getInstance().getStoredSetting("dtmf_settings_sip_info", getAccountId());//sipInfo
		if(c!=null && c.equals("1")) {
			sipInfoPreference.setChecked(true);
		} else {
			sipInfoPreference.setChecked(false);
		}
	}
	
	@Override
    protected String getTitle() {
        return getResources().getString(R.string.dtmf_settings);
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_dtmf_settings);
		
		inAudioPreference = (AppCheckBoxPreference) findPreference("in_audio");
		rfc2833Preference = (AppCheckBoxPreference) findPreference("rfc2833");
		sipInfoPreference = (AppCheckBoxPreference) findPreference("sip_info");
		
		loadSettings();
	}
	
    @Override
	protected void onSave() {
		saveSettings();
		// notify Phone JNI
		PhoneJNI.instance().handleGuiEvent("cfupdated");
		getActivity().onBackPressed();
	}
}
