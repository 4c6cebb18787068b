/*
 * Chooses the LDAP connection security, either none ("0") or SSL ("1"). It is stored under
 * "ldap_security" through PrefsHelper, not per account. onCreate reads the stored value,
 * defaulting to "0", checks the matching radio and records originalMode. When the fragment is
 * hidden, onHiddenChanged saves the checked choice only if it differs.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.PrefsHelper;
import com.garnelio.settings.preference.RadioPreference;

public class LDAPSecurityFragment extends SaveActionFragment{
	private RadioPreference nonePreference;
	private RadioPreference sslPreference;
	
	private String originalMode;
	private String mode;
	
	/**
	 * Any value other than "1" maps to the none label. mType must not be null, because equals is
	 * called on it, and context is not null-checked.
	 */
	public static String getSecurityTypeText(Context context, String mType){
		return mType.equals("0")
				? context.getString(R.string.ldap_none)
				: (mType.equals("1") 
						? context.getString(R.string.ldap_ssl) 
						: context.getString(R.string.ldap_none));
	}

	/**
	 * If neither radio is checked, the result is "0".
	 */
	private String getSelectedMode() {
		return nonePreference.isChecked() 
				? "0" 
				: (sslPreference.isChecked() 
						? "1" 
						: "0");
	}
	
	@Override
    protected String getTitle() {
        return getString(R.string.communication_security_type);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_ldap_security);
		nonePreference = (RadioPreference)findPreference("none");
		sslPreference = (RadioPreference)findPreference("ssl");
		
		mode = PrefsHelper.getDefaultString(getActivity(), "ldap_security", "0");
		// A blank stored string also falls back to "0".
		if (mode==null || TextUtils.isEmpty(mode.trim())) {
			mode = "0";
		}
		
		originalMode = mode;
		
		if ("0".equals(mode)){
			nonePreference.setChecked(true);
		}else if ("1".equals(mode)) {
			sslPreference.setChecked(true);
		}else{
			nonePreference.setChecked(true);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			mode = getSelectedMode();
			// Writes only on change, and the written mode becomes the one compared next time.
			if (!mode.equals(originalMode)) {
				PrefsHelper.putString(getActivity(), "ldap_security", getSelectedMode());
				originalMode = mode;
			}
		}
	}
	
 	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setRightOptionVisible(false);
	}
}
