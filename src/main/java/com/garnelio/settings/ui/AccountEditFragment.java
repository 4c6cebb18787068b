/*
 * Edits one SIP account, picked by getAccountId(), through a preference screen. initPreferences
 * reads each value from NVRAM, PhoneSettings, CallForward or AccountManager into its widget and
 * attaches a listener. Plain text and number edits come back through onPreferenceChange, which
 * clamps, stores and then signals the phone stack. Taps on sub-setting entries push a per-account
 * fragment onto HomeActivity. The default-account checkbox is recomputed in onCreate, onStart and
 * by a receiver registered for "com.garnelio.set_defaultaccount", which is unregistered in
 * onDestroy.
 */
package com.garnelio.settings.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountConstants;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.contacts.ContactIntents;
import com.garnelio.settings.CallForward;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.PhoneSettings;
import com.garnelio.settings.preference.AppCheckBoxPreference;
import com.garnelio.settings.preference.AppSwitchPreference;
import com.garnelio.settings.preference.DefaultRingtonePreference;
import com.garnelio.settings.preference.SimpleEditTextPreference;

public class AccountEditFragment extends MyPreferenceFragment implements Preference.OnPreferenceChangeListener {
	Preference callForward;
	// Category
	private PreferenceCategory generalCategory;
	private AlertDialog removeDialog;
	/**
	 * Call-forward display mode names; only index 0 is compared here, and a stored mode equal to
	 * it means forwarding is off.
	 */
	private static final String[] modeNames= { "None", "allTo", "TimeRule",
	"WorkRule" };
	// Preference
	private Preference editAccount, removeAccount, unregister, autoAnswerSettings,
			transportProtocol, dtmfSettings, encryptionSettings,
			audioCodecSettings, natTraversal;

	AppCheckBoxPreference defaultAccount;

	// for ringtone
	DefaultRingtonePreference ringtonePreference;
	private SimpleEditTextPreference dialingPrefix, dialPlanRule, outboundProxy, proxyRequire,
	sipPort,registerExpiration;
	private SimpleEditTextPreference secOutboundProxy;
	private AppSwitchPreference accountActive,callForwardSwitch,dialKey,dialPlanEnable,srtpLifeTimeSwitch,sessionTimerSwitch, sipOnlyAcceptKnownServer;
	private Preference dnsMode;
	private Preference sessionTimerSettings;
	/**
	 * Writes the ringtone URI string to the NVRAM key that AccountManager gives for "ringtone" on
	 * this account, committing at once.
	 */
	void saveRingtone(String uriString) {
		int accountId = getAccountId();
		NvramStore.setValueAndCommit(AccountManager.getInstance().getSetting(
				"ringtone", accountId), uriString);
	}

	// check if the current account is default or not
	final void refreshDefaultAccount() {
	    Account account = AccountManager.getInstance().getAccount(
	            getAccountId());
	    if (account == null || !account.isScaEnabled()) {
	        defaultAccount.setOnCheckedChangeListener(null);
	        generalCategory.removePreference(defaultAccount);
	        return;
	    }

	    int id = AccountManager.getInstance().getDefaultAccountId(getActivity(),
	            -1);
	    // The checkbox may have been removed on an earlier call, so it is looked up by key and
	    // added back only if absent, which avoids adding it twice.
	    if (generalCategory.findPreference("default_account") == null) {
	        generalCategory.addPreference(defaultAccount);
	    }

	    // A non-default account gets an enabled, unchecked box whose listener handles checking it.
	    // The default account gets a checked, disabled box with no listener, so it cannot be
	    // unchecked from here. setCheckedWithoutCallback keeps these updates from being reported
	    // as user changes.
	    if (id != getAccountId()) {
	        defaultAccount.setOnCheckedChangeListener(new AccountBindToggleListener(this));
	        defaultAccount.setEnabled(true);
	        defaultAccount.setCheckedWithoutCallback(false);
	    } else {
	        defaultAccount.setOnCheckedChangeListener(null);
	        defaultAccount.setCheckedWithoutCallback(true);
	        defaultAccount.setEnabled(false);
	    }

	}

	private void showRemoveDialog() {
		removeDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.remove_account)
				.setMessage(R.string.remove_account_message)
				.setPositiveButton(R.string.yes,new AccountEditConfirmListener(this))
				.setNegativeButton(R.string.no,new AccountEditDialogClickListener(this))
				.create();
		removeDialog.show();
	}

	/**
	 * Sends "cfupdated" first, then "restart_stack" with this account id. Used after the SIP port
	 * and proxy settings change.
	 */
	private void notifyStackRestart() {
		PhoneJNI.instance().handleGuiEvent("cfupdated");
		PhoneJNI.instance().handleGuiEvent("restart_stack", getAccountId());
	}
	@Override
	protected String getTitle() {
		int id = getAccountId();
		Account account = AccountManager.getInstance().getAccounts()[id];
		return account.getName();
	}

	// save current account
	protected void saveAccount(int accountId) {
		// The account is taken straight from the accounts array by id and passed back to
		// updateAccount unchanged.
		AccountManager mgr = AccountManager.getInstance();
		Account account = mgr.getAccounts()[accountId];
		if (null != account && -1 != accountId) {
			mgr.updateAccount(getActivity(), accountId, account);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load preference list
        addPreferencesFromResource(R.xml.settings_account_edit);

        initPreferences();

        // check if default or not
        refreshDefaultAccount();
    }

	@Override
	public void onDestroy() {
		// Registration in initPreferences is inside its own try, so it may not have happened;
		// unregistering an unknown receiver throws, and that is only printed here.
		try{
			getActivity().unregisterReceiver(defaultAccountReceiver);
		}catch (Exception e) {
			e.printStackTrace();
		}
	    super.onDestroy();
	}

	private void initPreferences() {
		generalCategory = (PreferenceCategory)findPreference("general_settings");

		editAccount = findPreference("edit_account");
		defaultAccount = (AppCheckBoxPreference) findPreference("default_account");
		accountActive = (AppSwitchPreference) findPreference("account_active_s");
		sipOnlyAcceptKnownServer = (AppSwitchPreference) findPreference("sip_only_accept_known_server");
		ringtonePreference = (DefaultRingtonePreference) findPreference("softphone_ringtone");
		// Adds the account id to the key, so each account keeps its own ringtone entry in
		// SharedPreferences, e.g. "softphone_ringtone_2" for account 2.
		ringtonePreference.setKey(ringtonePreference.getKey() + "_"+getAccountId());
		ringtonePreference.setAccountId(getAccountId());
		dialPlanEnable = (AppSwitchPreference) findPreference("dial_plan_enable");
		dialingPrefix = (SimpleEditTextPreference) findPreference("dialing_prefix");
		dialPlanRule = (SimpleEditTextPreference) findPreference("dialplan_rule");
		sipPort = (SimpleEditTextPreference) findPreference("sip_port");
		autoAnswerSettings = findPreference("auto_answer_settings");
		unregister = findPreference("unregister");
		registerExpiration = (SimpleEditTextPreference)findPreference("register_expitation");
		removeAccount = findPreference("remove_account");
		transportProtocol = findPreference("transport_protocol");
		dtmfSettings = findPreference("dtmf_settings");
		encryptionSettings = findPreference("encryption_settings");
		audioCodecSettings = findPreference("audio_codec_settings");
		outboundProxy = (SimpleEditTextPreference) findPreference("outbound_proxy");
		secOutboundProxy = (SimpleEditTextPreference) findPreference("sec_outbound_proxy");
		natTraversal = findPreference("nat_traversal");
		proxyRequire = (SimpleEditTextPreference) findPreference("proxy_require");
		dialKey = (AppSwitchPreference)findPreference("dial_key");
		callForwardSwitch = (AppSwitchPreference)findPreference("call_forward_switch");
		// Suffixed the same way, so each account's call-forward switch state is kept apart.
		callForwardSwitch.setKey(callForwardSwitch.getKey()+"_"+getAccountId());
		callForward = findPreference("call_forward");
		dnsMode = findPreference("dns_mode");
		srtpLifeTimeSwitch = (AppSwitchPreference) findPreference("srtp_life_time");
		sessionTimerSwitch = (AppSwitchPreference) findPreference("sip_session_timer");
		sessionTimerSettings = findPreference("sip_session_timer_settings");
		
		// An empty stored session expiration is seeded with "180". Only an explicit "0" turns the
		// switch off, so a freshly seeded value shows the switch on.
		String session_timer_value = NvramJNI.nvramGet(AccountConstants.sessionExpirationKeys[getAccountId()]);
		Logger.debug("sss", "tht nvram = "+NvramJNI.nvramGet(AccountConstants.sessionExpirationKeys[getAccountId()]));
		if (TextUtils.isEmpty(session_timer_value)) {
			NvramJNI.nvramSet(AccountConstants.sessionExpirationKeys[getAccountId()], "180");
		}
		if ("0".equals(session_timer_value)) {
			sessionTimerSwitch.setChecked(false);

		} else {
			sessionTimerSwitch.setChecked(true);
		}
		sessionTimerSwitch.setOnPreferenceChangeListener(new SessionTimerPreferenceListener(this));
		Account account = AccountManager.getInstance().getAccount(getAccountId());
		// The active switch mirrors isScaEnabled(); a missing account shows as inactive.
		if(account == null || !account.isScaEnabled()){
			accountActive.setChecked(false);
		}else{
			accountActive.setChecked(true);
		}

		accountActive.setOnPreferenceChangeListener(new AccountChangedPreferenceListener(this));

		try{
			IntentFilter intentFilter = new IntentFilter("com.garnelio.set_defaultaccount");
			// The receiver field is created by its field initializer when the fragment is
			// constructed, so it is not null here.
			getActivity().registerReceiver(defaultAccountReceiver, intentFilter);
		}catch (Exception e) {
			e.printStackTrace();
		}

		String value = CallForward.getInstance(getActivity(), getAccountId()).getDisplayMode();
		// The call-forward entry is enabled only while the switch is on. A stored mode of "None"
		// turns both off.
		if(value.equals(modeNames[0])){
			callForwardSwitch.setChecked(false);
			callForward.setEnabled(false);
		}else{
			callForwardSwitch.setChecked(true);
			callForward.setEnabled(true);
		}
		callForwardSwitch.setOnPreferenceChangeListener(new AccountFeatureToggleListener(this));

		boolean b = PhoneSettings.getInstance().getRuleEnabled(getAccountId());
		dialKey.setChecked(b);
		dialKey.setOnPreferenceChangeListener(new AccountOptionEnableListener(this));

		b = PhoneSettings.getInstance().getCallerIdBlocked(getAccountId());
		dialPlanEnable.setChecked(b);
		dialPlanEnable.setOnPreferenceChangeListener(new AccountOptionDisableListener(this));
		String onlyKnownValue = NvramStore.getValueOrEmpty(AccountConstants.sipOnlyAcceptKnownServerKeys[getAccountId()]);
		// Only the exact stored string "1" counts as on; anything else, including an empty value,
		// shows the switch off.
		boolean status = "1".equals(onlyKnownValue)?true:false;
		sipOnlyAcceptKnownServer.setChecked(status);
		sipOnlyAcceptKnownServer.setOnPreferenceChangeListener(new CallForwardToggleListener(this));

		// Keeps SharedPreferences in step with AccountManager: the stored URI is written under the
		// per-account key, or the key is removed when there is none, so the ringtone picker opens
		// on the current choice.
		Uri ringtoneUri = AccountManager.getInstance().getRingtoneUri(getActivity(),getAccountId());
		if (ringtoneUri != null) {
			Logger.info("ringtoneUri:" + ringtoneUri);
			ringtonePreference.getSharedPreferences().edit()
					.putString(ringtonePreference.getKey(), ringtoneUri.toString())
					.commit();

		} else {
			ringtonePreference.getSharedPreferences().edit()
					.remove(ringtonePreference.getKey()).commit();
		}
		ringtonePreference.setSummary(ContactIntents
				.getRingtoneTitle(getActivity(),
						(ringtoneUri == null ? null : ringtoneUri.toString())));
		ringtonePreference.setOnPreferenceChangeListener(new RingtoneChangeListener(this));
		value = AccountConstants.srtpLifeTimeKeys[getAccountId()];
		 value = NvramJNI.nvramGet(value);
		 // The NVRAM value is trimmed and null-checked before comparing, so " 1" also turns the
		 // switch on.
		 if(value!=null && "1".equals(value.trim())){
		     srtpLifeTimeSwitch.setChecked(true);
		 }else{
		     srtpLifeTimeSwitch.setChecked(false);
		 }
		 srtpLifeTimeSwitch.setOnPreferenceChangeListener(new CallFeatureToggleListener(this));
		value = PhoneSettings.getInstance().getNumber(getAccountId());
		dialingPrefix.setText(value);
		dialingPrefix.setSummary(value);
		dialingPrefix.setOnPreferenceChangeListener(this);

		value = PhoneSettings.getInstance().getDialPlan(getAccountId());
		dialPlanRule.setText(value);
		dialPlanRule.setSummary(value);
		dialPlanRule.setOnPreferenceChangeListener(this);
		value = AccountManager.getInstance().getStoredSetting("sip_port", getAccountId());
		sipPort.setText(value);
		sipPort.setSummary(value);
		// Digits only and at most 5 characters, so the largest typed value is 99999;
		// onPreferenceChange then clamps it to 5..65535.
		sipPort.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		sipPort.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		sipPort.getEditText().setHint("5~65535"); // int Rang:5-65535
		sipPort.setOnPreferenceChangeListener(this);
		// The port can be edited only while the random-port option in advanced settings is off.
		sipPort.setEnabled(!AdvanceSettingsFragment.isRandomPortEnabled());
		
		value = NvramStore.getValue(AccountConstants.outboundProxyKeys[getAccountId()]);
		outboundProxy.setText(value);
		outboundProxy.setSummary(value);
		outboundProxy.setOnPreferenceChangeListener(this);

		value = NvramStore.getValue(AccountConstants.secOutboundProxyKeys[getAccountId()]);
		secOutboundProxy.setText(value);
		secOutboundProxy.setSummary(value);
		secOutboundProxy.setOnPreferenceChangeListener(this);

		value = NvramStore.getValue(AccountConstants.proxyRequireKeys[getAccountId()]);
		proxyRequire.setText(value);
		proxyRequire.setSummary(value);
		proxyRequire.setOnPreferenceChangeListener(this);

		value = NvramStore.getValue(AccountConstants.registerExpirationKeys[getAccountId()]);
		registerExpiration.setText(value);
		registerExpiration.setSummary(value);
		// Same 5-digit limit as the port; onPreferenceChange clamps to 1..64800.
		registerExpiration.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		registerExpiration.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		registerExpiration.getEditText().setHint("1~64800"); // int Rang:1-64800
		registerExpiration.setOnPreferenceChangeListener(this);

		// Summaries come from the sub-setting fragments' static helpers, so each entry shows its
		// current value without opening it; onHiddenChanged reruns them.
		autoAnswerSettings.setSummary(AutoAnswerFragment.getModeLabel(
				getActivity(), getAccountId()));

		natTraversal.setSummary(NATTraversalFragment.getNatLabel(
				getActivity(), getAccountId()));

		transportProtocol.setSummary(TransportProtocolFragment
				.getTransportProtocolName(getActivity(), getAccountId()));

		unregister.setSummary(UnregisterFragment.getUnregisterName(
				getActivity(), getAccountId()));

		dnsMode.setSummary(DNSModeSettingsFragment.getDnsModeText(
				getActivity(), getAccountId()));

		encryptionSettings.setSummary(EncryptionSettingsFragment
				.getEncryptionText(getActivity(), getAccountId()));
	}
	/**
	 * Field initializer, so the receiver exists before onCreate registers it.
	 */
	private BroadcastReceiver defaultAccountReceiver=new AccountChangeReceiver(this);

	@Override
	public void onHiddenChanged(boolean hiden){
		super.onHiddenChanged(hiden);
		Logger.info("----hiden:"+hiden);
		// Sub-setting fragments are pushed on top of this one, so their changes show only when it
		// becomes visible again, and the active switch is re-read the same way.
		if(!hiden){ // refresh summaries when coming back
			autoAnswerSettings.setSummary(AutoAnswerFragment.getModeLabel(
					getActivity(), getAccountId()));
			natTraversal.setSummary(NATTraversalFragment.getNatLabel(getActivity(),getAccountId()));
			transportProtocol.setSummary(TransportProtocolFragment.getTransportProtocolName(getActivity(), getAccountId()));
			unregister.setSummary(UnregisterFragment.getUnregisterName(getActivity(), getAccountId()));
			dnsMode.setSummary(DNSModeSettingsFragment.getDnsModeText(getActivity(), getAccountId()));
			encryptionSettings.setSummary(EncryptionSettingsFragment
					.getEncryptionText(getActivity(), getAccountId()));
			Account account = AccountManager.getInstance().getAccount(getAccountId());
			if(account == null || !account.isScaEnabled()){
				accountActive.setChecked(false);
			}else{
				accountActive.setChecked(true);
			}
		}else{
			// When this fragment is hidden, a remove-account dialog still on screen is dismissed
			// so it cannot act on a screen the user has left.
			if(removeDialog !=null&&removeDialog.isShowing())
				removeDialog.dismiss();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = String.valueOf(newValue);
		boolean handled = false;
		if (preference == dialingPrefix) {
			PhoneSettings.getInstance().setNumber(getAccountId(), value);
			dialingPrefix.setSummary(value);
			handled = true;

		} else if (preference == dialPlanRule) {
			// set default rule when rule is empty
			if (value == null || TextUtils.isEmpty(value.trim())) {
				value = "{ x+ | \\+x+ | *x+ | *xx*x+ }";
				dialPlanRule.setText(value);
				handled = false;
			} else
				handled = true;

			// setDialPlan returns the value that was actually stored. The summary shows it, and if
			// it differs from the requested rule the edit text is reset to it and the change is
			// refused.
			String savedValue = PhoneSettings.getInstance().setDialPlan(getAccountId(), value);

			dialPlanRule.setSummary(savedValue);

			// if the value not been saved, reset editText
			if (!TextUtils.equals(value, savedValue)) {
				dialPlanRule.setText(savedValue);
				handled = false;
			}
		}
		else if (preference == sipPort) {
			try {
				// Example: "3" becomes 5, the text is set to "5" and false is returned; "70000"
				// becomes 65535. Either way the clamped value is stored and the stack is
				// restarted. A blank or non-numeric entry makes parseInt throw, so nothing is
				// stored and false is returned.
				int returnValue = Integer.parseInt(value);
				if (returnValue < 5) {
					returnValue = 5;
					sipPort.setText("5");
					handled = false;

				} else if (returnValue > 65535) {
					returnValue = 65535;
					sipPort.setText("65535");
					handled = false;
				} else {
					handled = true;
				}
				sipPort.setSummary(String.valueOf(returnValue));
				NvramStore.setValueAndCommit(AccountManager.getInstance().getSetting("sip_port", getAccountId()), String.valueOf(returnValue));
				notifyStackRestart();
			} catch (Exception e) {
				handled = false;
				e.printStackTrace();
			}
		}
		else if (preference == outboundProxy) {
			outboundProxy.setSummary(value);

			// The proxy fields store the text as typed, without checks, and each one restarts the
			// stack.
			NvramStore.setValueAndCommit(AccountConstants.outboundProxyKeys[getAccountId()], value);
			notifyStackRestart();
			handled = true;

		} else if (preference == secOutboundProxy) {
			secOutboundProxy.setSummary(value);
			NvramStore.setValueAndCommit(AccountConstants.secOutboundProxyKeys[getAccountId()], value);
			notifyStackRestart();
			handled = true;
		} else if (preference == proxyRequire) {
			proxyRequire.setSummary(value);
			NvramStore.setValueAndCommit(AccountConstants.proxyRequireKeys[getAccountId()], value);
			notifyStackRestart();
			handled = true;

		} else if (preference == registerExpiration) {
			try {
				// Clamped like the port, e.g. "0" becomes 1 and "70000" becomes 64800. Unlike the
				// port and proxy fields, only "cfupdated" is sent and the stack is not restarted.
				int returnValue = Integer.parseInt(value);
				if (returnValue < 1) {
					returnValue = 1;
					registerExpiration.setText("1");
					handled = false;
				} else if (returnValue > 64800) {
					returnValue = 64800;
					registerExpiration.setText("64800");
					handled = false;
				} else
					handled = true;
				registerExpiration.setSummary(String.valueOf(returnValue));
				NvramStore.setValueAndCommit(AccountConstants.registerExpirationKeys[getAccountId()], String.valueOf(returnValue));
                PhoneJNI.instance().handleGuiEvent(
                        "cfupdated");
			} catch (Exception e) {
				handled = false;
				e.printStackTrace();
			}
		}
		return handled;
	}
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		MyPreferenceFragment fragment = null;

		if (preference == removeAccount) {
			showRemoveDialog();
		} else {
			int accountId = getAccountId();
			if (preference == ringtonePreference) {
				// A quick second tap on the ringtone entry is consumed and returns false, so the
				// picker is not opened twice.
				if (CommonUtils.isFastDoubleClick()) {
					return false;
				}
			}

			if (preference == editAccount) {
				fragment = NewAddAccountFragment.newInstance(accountId);

			} else if (preference == dtmfSettings) {
				fragment = DtmfSettingsFragment.newInstance(getAccountId());

			} else if (preference == transportProtocol) {
				fragment = TransportProtocolFragment.newInstance(accountId);

			} else if (preference == encryptionSettings) {
				fragment = EncryptionSettingsFragment.newInstance(getAccountId());

			} else if (preference == audioCodecSettings) {
				fragment = AudioSettingsFragment.newInstance(getAccountId());

			} else if (preference == natTraversal) {
				fragment = NATTraversalFragment.newInstance(getAccountId());

			} else if(preference.getKey().equals("call_forward")){
				fragment=CallForwardSettings.newInstance(getAccountId());

			}else if (preference == dnsMode) {
				fragment = DNSModeSettingsFragment.newInstance(getAccountId());
			}else if(preference == unregister){
				fragment = UnregisterFragment.newInstance(getAccountId());
			}
			else if(preference == autoAnswerSettings){
				fragment = AutoAnswerFragment.newInstance(getAccountId());
			}
			else if(preference == sessionTimerSettings){
				fragment = SessionTimerFragment.newInstance(getAccountId());
			}
			// A matched entry pushes its per-account fragment through HomeActivity and consumes
			// the click. Any other entry, and the remove entry after its dialog, falls through to
			// the default handling.
			if (fragment != null) {
				((HomeActivity)getActivity()).addFragment(fragment, true);
				return true;
			}
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	@Override
	public void onStart() {
	    // Another screen may have made a different account the default while this one was stopped,
	    // so the checkbox is recomputed.
	    super.onStart();
	    // check default account again
	    refreshDefaultAccount();
	}
}
