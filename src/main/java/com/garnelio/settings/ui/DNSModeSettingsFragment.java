/*
 * Lets the user pick one of three DNS modes for one account, stored as "0", "1" or "2" under that
 * account's entry in AccountConstants.dnsModeKeys. onCreate finds the three radio preferences, and
 * loadSettings checks the one that matches the stored value and records it as originalMode.
 * Nothing is written while the screen is open. onDestroy reads the checked radio and, only if it
 * differs from originalMode, commits it and sends "cfupdated" and "restart_stack" with the account
 * id to PhoneJNI. The static getDnsModeText gives the label for the stored value without creating
 * the fragment.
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

public class DNSModeSettingsFragment extends SaveActionFragment{

	private RadioPreference mode1Preference;
	private RadioPreference mode2Preference;
	private RadioPreference mode3Preference;
	
	private String originalMode;
	private String mode;// 记录当前选中的模式
	
	/**
	 * Returns "" for a null context, and also for any stored value other than "0", "1" or "2". A
	 * missing or blank value counts as "0". accountId indexes dnsModeKeys directly, so it must lie
	 * within that array.
	 */
	public static String getDnsModeText(Context context, int accountId){
		if (context==null)return "";
		
		String dnsMode = NvramStore.getValueOrEmpty(AccountConstants.dnsModeKeys[accountId]);
		if (dnsMode==null || TextUtils.isEmpty(dnsMode.trim())){
			dnsMode = "0";
			
		}
		
		String dnsModeString = "";
		if ("0".equals(dnsMode)) {
			dnsModeString = context.getString(R.string.dns_mode_1);
		} else if("1".equals(dnsMode)){
			dnsModeString = context.getString(R.string.dns_mode_2);
		}else if("2".equals(dnsMode)){
			dnsModeString = context.getString(R.string.dns_mode_3);
		}
		return dnsModeString;
	}
	
	/**
	 * Puts the account id into the argument bundle under "accountId". Arguments are kept when the
	 * framework re-creates the fragment.
	 */
	public static DNSModeSettingsFragment newInstance(int accountId){
		DNSModeSettingsFragment f = new DNSModeSettingsFragment();
		Bundle data = new Bundle();
		data.putInt("accountId", accountId);
		f.setArguments(data);
		return f;
	}
	
	/**
	 * Falls through to "2" whenever neither of the first two radios is checked, even if the third
	 * one is not checked either.
	 */
	private String getSelectedMode() {
		return mode1Preference.isChecked() ? "0" : (mode2Preference.isChecked() ? "1" : "2");
	}
	
	private void loadSettings(){
		
		
		mode = NvramStore.getValueOrEmpty(AccountConstants.dnsModeKeys[getAccountId()]);
		// An empty stored value becomes "0", the same default that getDnsModeText uses.
		if (mode == null || mode.equals(""))mode = "0";
		
		// originalMode is the baseline that onDestroy compares against, so leaving the screen
		// untouched writes nothing.
		originalMode = mode;
		
		if (mode.equals("0")){
			mode1Preference.setChecked(true);
		}else if (mode.equals("1")) {
			mode2Preference.setChecked(true);
		}else if(mode.equals("2")){
			mode3Preference.setChecked(true);
		}else {
			mode1Preference.setChecked(true);
		}
	}
	
	@Override
    protected String getTitle() {
        return getString(R.string.dns_mode);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_dns_mode);
		mode1Preference = (RadioPreference)findPreference("dns_mode_1");
		mode2Preference = (RadioPreference)findPreference("dns_mode_2");
		mode3Preference = (RadioPreference)findPreference("dns_mode_3");
		loadSettings();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		
		// The choice is saved when the fragment is destroyed, not through a save button;
		// onViewCreated hides the right option.
		mode = getSelectedMode();
		if(!mode.equals(originalMode)){
			NvramStore.setValueAndCommit(AccountConstants.dnsModeKeys[getAccountId()], mode);
			// Both events are sent after the commit, so the new value is already stored when they
			// go out.
			PhoneJNI.instance().handleGuiEvent("cfupdated");
			PhoneJNI.instance().handleGuiEvent("restart_stack", getAccountId());
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setRightOptionVisible(false);
	}
	
}
