/*
 * Lets the user edit a stored SIP account or fill a free account slot with a new one, on a
 * preference screen. onCreate inflates the preferences, binds them with this fragment as change
 * listener, then fills them from the stored account or, for a new account, from a provider
 * VoipAccount found in the arguments. onPreferenceChange keeps each summary in step with what is
 * typed, masking the password. onSave checks the fields and picks the slot. It writes any provider
 * extras to NvramStore and PrefsHelper, saves the account through AccountManager and leaves the
 * screen.
 */
package com.garnelio.settings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountConstants;
import com.garnelio.account.AccountManager;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.AudioCodecSettings;
import com.garnelio.settings.preference.AppSwitchPreference;
import com.garnelio.settings.preference.SimpleEditTextPreference;
import com.garnelio.voip.entity.VoipAccount;
import com.garnelio.voip.entity.VoipCodec;

import java.util.List;

public class NewAddAccountFragment extends SaveActionFragment implements
		Preference.OnPreferenceChangeListener {

	/**
	 * Text and switch preferences looked up by key in bindPreferences; every later method expects
	 * them to be bound.
	 */
	private SimpleEditTextPreference accountNamePref;
	private SimpleEditTextPreference sipUserIdPref;
	private SimpleEditTextPreference sipAuthIdPref;
	private SimpleEditTextPreference passwordPref;
	private SimpleEditTextPreference sipServerPref;
	private SimpleEditTextPreference voiceMailPref;
	private SimpleEditTextPreference displayNamePref;
	private AppSwitchPreference accountActivePref;
	private AppSwitchPreference showPasswordPref;

	/**
	 * Stops a second onSave from running while one is in progress; it is cleared only when a check
	 * fails.
	 */
	private boolean saving;

	/**
	 * One toast is created in onCreate and reused, so each new message replaces the last one.
	 */
	private Toast toast;

	/**
	 * Values loaded by fillFields from the stored account; isUnchanged compares the form against
	 * them, and they stay null for a new account.
	 */
	private String accountName;
	private String sipUserId;
	private String sipServer;
	private String sipAuthId;
	private String password;
	private String displayName;
	private boolean accountActive;
	/**
	 * Provider account from the arguments, set only for a new account; onSave applies its extra
	 * settings.
	 */
	private VoipAccount voipAccount;

	/**
	 * Returns true only when a stored account was loaded (accountName non-null) and all six
	 * compared values plus the active flag match. Voice mail is not compared, so editing only the
	 * voice mail still gives true.
	 */
	private boolean isUnchanged(String accountName, String sipUserId,
			String authId, String server, String password, String name,
			boolean isActive) {
		return (
		// account name
		this.accountName != null
				&& this.accountName.equals(accountName)
				&&
				// sip user id
				this.sipUserId.equals(sipUserId)
				&&
				// server
				this.sipServer.equals(server)
				&&
				// sip auth id
				this.sipAuthId.equals(authId)
				&&
				// auth password
				this.password.equals(password)
				&& this.displayName.equals(name)
				&& this.accountActive == isActive);
	}

	/**
	 * Stores the slot index under "accountId" in the fragment arguments.
	 */
	public static NewAddAccountFragment newInstance(int id) {
		NewAddAccountFragment fragment = new NewAddAccountFragment();
		Bundle args = new Bundle();
		args.putInt("accountId", id);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The parameter is used as an index into AccountManager's account array, but only when
	 * getAccountId() is not -1.
	 */
	private void fillFields(int account) {
		// existing account: load its values
		if (getAccountId() != -1) {
			// The index must lie within the array returned by getAccounts.
			Account acc = AccountManager.getInstance().getAccounts()[account];
			// init account name
			accountName = acc.getName();
			sipUserId = acc.getUserId();
			sipServer = acc.getSipServer();
			sipAuthId = acc.getAuthId();
			password = acc.getAuthPassword();
			accountActive = acc.isScaEnabled();
			displayName = acc.getDisplayName();
			accountNamePref.setSummary(acc.getName());
			accountNamePref.setText(acc.getName());
			sipUserIdPref.setSummary(acc.getUserId());
			sipUserIdPref.setText(acc.getUserId());
			sipAuthIdPref.setSummary(acc.getAuthId());
			sipAuthIdPref.setText(acc.getAuthId());
			sipServerPref.setSummary(acc.getSipServer());
			sipServerPref.setText(acc.getSipServer());
			// The summary shows one asterisk per character, e.g. "abc" becomes "***", while the
			// text keeps the real password for editing.
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < acc.getAuthPassword().length(); i++) {
				buf = buf.append("*");
			}
			passwordPref.setSummary(buf.toString());
			passwordPref.setText(acc.getAuthPassword());
			accountActivePref.setChecked(acc.isScaEnabled());
			voiceMailPref.setSummary(acc.getVoiceMailUserId());
			voiceMailPref.setText(acc.getVoiceMailUserId());
			displayNamePref.setSummary(acc.getDisplayName());
			displayNamePref.setText(acc.getDisplayName());
			return;
		}
		// A new account starts with empty texts, which also gives onSave a non-null string to
		// trim.
		accountNamePref.setText("");
		sipUserIdPref.setText("");
		sipAuthIdPref.setText("");
		sipServerPref.setText("");
		passwordPref.setText("");
		voiceMailPref.setText("");
		displayNamePref.setText("");

		// Only the server and voice mail are prefilled from the provider; the rest of the provider
		// data is applied in onSave.
		voipAccount = getVoipAccountArgument();
		if (voipAccount != null) {
			sipServerPref.setSummary(voipAccount.getDomain());
			sipServerPref.setText(voipAccount.getDomain());
			voiceMailPref.setSummary(voipAccount.getVoiceMail());
			voiceMailPref.setText(voipAccount.getVoiceMail());
		}
	}

	/**
	 * Returns null when there are no arguments or no "voipaccount" entry.
	 */
	private VoipAccount getVoipAccountArgument() {
		Bundle data = getArguments();
		if (data == null) {
			return null;
		} else {
			return (VoipAccount) data.getSerializable("voipaccount");
		}
	}

	/**
	 * Keys must match R.xml.settings_account_add, and each found preference must be of the cast
	 * type.
	 */
	private void bindPreferences() {
		accountNamePref = (SimpleEditTextPreference) findPreference("account_name");
		sipUserIdPref = (SimpleEditTextPreference) findPreference("sip_user_id");
		sipAuthIdPref = (SimpleEditTextPreference) findPreference("sip_auth_id");
		passwordPref = (SimpleEditTextPreference) findPreference("password");
		sipServerPref = (SimpleEditTextPreference) findPreference("sip_server");
		voiceMailPref = (SimpleEditTextPreference) findPreference("vmail_id");
		displayNamePref = (SimpleEditTextPreference) findPreference("displayname");
		accountActivePref = (AppSwitchPreference) findPreference("account_active");

		// The password field starts as hidden text; the show-password branch of onPreferenceChange
		// switches it.
		passwordPref.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Seven text preferences report to onPreferenceChange; the active switch is not registered
		// and is read directly in onSave.
		accountNamePref.setOnPreferenceChangeListener(this);
		sipUserIdPref.setOnPreferenceChangeListener(this);
		sipAuthIdPref.setOnPreferenceChangeListener(this);
		passwordPref.setOnPreferenceChangeListener(this);
		sipServerPref.setOnPreferenceChangeListener(this);
		voiceMailPref.setOnPreferenceChangeListener(this);
		displayNamePref.setOnPreferenceChangeListener(this);
	}

	// Title bar
	@Override
	protected String getTitle() {
		// Edit title for a stored slot, add title otherwise.
		if (getAccountId() != -1) {
			return getResources().getString(R.string.edit_account);
		}
		return getResources().getString(R.string.add_account);
	}

	@Override
	protected void onSave() {
		// Returns at once when a save is already running.
		if (saving) {
			return;
		}
		saving = true;
		// Values are trimmed before validation and saving, so a field of spaces counts as empty.
		String accountName = accountNamePref.getText().trim();
		String sipUserId = sipUserIdPref.getText().trim();
		String sipAuthId = sipAuthIdPref.getText().trim();
		String password = passwordPref.getText().trim();
		String sipServer = sipServerPref.getText().trim();
		String voiceMailId = voiceMailPref.getText().trim();
		String name = displayNamePref.getText().trim();
		boolean isActive = accountActivePref.isChecked();
		AccountManager accountManager = AccountManager.getInstance();
		Account[] accounts = accountManager.getAccounts();
		int accountNumber = getAccountId();
		boolean skipSetup = false;
		// new account : search for available account
		if (accountNumber == -1) {
			for (int i = 0; i < accounts.length; i++) {
				if (accounts[i].isConfigured() == false) {
					accountNumber = i;
					break;
				}
			}
		}
		// no user id
		if (sipUserId == null || sipUserId.trim().length() == 0) {
			toast.setText(R.string.add_account_null);
			toast.show();
			saving = false;
		}
		// no server
		else if (sipServer == null || sipServer.trim().length() == 0) {
			toast.setText(R.string.sip_server_null);
			toast.show();
			saving = false;
		}
		// no free account slot left
		else if (accountNumber == -1) {
			toast.setText(R.string.no_more_account);
			toast.show();
			Activity activity = getActivity();
			activity.onBackPressed();
		} else {
			Account account = new Account(accountNumber, accountName);
			account.setUserId(sipUserId);
			account.setAuthId(sipAuthId);
			account.setSipServer(sipServer);
			account.setAuthPassword(password);
			account.setScaEnabled(isActive);
			account.setVoiceMailUserId(voiceMailId);
			account.setDisplayName(name);
			// For a stored account with matching values skipSetup is true; a new account always
			// gives false because accountName is null.
			skipSetup = isUnchanged(accountName, sipUserId, sipAuthId, sipServer, password, name, isActive);
			// apply the settings supplied with the voip account
			boolean isPhoneServiceStart = false;
			if (voipAccount != null) {
				String proxy = voipAccount.getOutboundProxy();
				if (!TextUtils.isEmpty(proxy)) {
					accountManager.setAccountField(accountNumber, proxy);
				}
				// getSetting returns the per-slot keys under which the three DTMF switches are
				// stored. Each known mode sets its own key to "1" and the others to "0"; any other
				// value sets all three to "0".
				String dtmfSettings = accountManager.getSetting("dtmf_settings_rfc2833", accountNumber);
				String dtmfSettingsAudio = accountManager.getSetting("dtmf_settings_in_audio", accountNumber);
				String dtmfSettingsSip = accountManager.getSetting("dtmf_settings_sip_info", accountNumber);
				String dtmfType = voipAccount.getDtmfType();

				// dtmfType :: 0=rfc2833, 1=sipinfo, 2=Inband
				if ("0".equals(dtmfType)) {// rfc2833
					NvramStore.setValueAndCommit(dtmfSettings, "1");
					NvramStore.setValueAndCommit(dtmfSettingsAudio, "0");
					NvramStore.setValueAndCommit(dtmfSettingsSip, "0");
				} else if ("1".equals(dtmfType)) {// SIP Info
					NvramStore.setValueAndCommit(dtmfSettings, "0");
					NvramStore.setValueAndCommit(dtmfSettingsAudio, "0");
					NvramStore.setValueAndCommit(dtmfSettingsSip, "1");
				} else if ("2".equals(dtmfType)) {// Inband
					NvramStore.setValueAndCommit(dtmfSettings, "0");
					NvramStore.setValueAndCommit(dtmfSettingsAudio, "1");
					NvramStore.setValueAndCommit(dtmfSettingsSip, "0");
				} else {
					NvramStore.setValueAndCommit(dtmfSettings, "0");
					NvramStore.setValueAndCommit(dtmfSettingsAudio, "0");
					NvramStore.setValueAndCommit(dtmfSettingsSip, "0");
				}

				String stunServer = voipAccount.getStunServer();
				if (!TextUtils.isEmpty(stunServer)) {
					// Writes the provider's STUN server only when it is not empty.
					NvramStore.setValueAndCommit("76", stunServer);
					isPhoneServiceStart = true;
				}

				try {
					// Integer division by 60, e.g. "3600" stores "60" and "90" stores "1". A
					// missing or non-numeric value throws, is caught, and leaves the stored value
					// as it was.
					int regRefresh = Integer.parseInt(voipAccount.getRegRefresh()) / 60;
					NvramStore.setValueAndCommit(AccountConstants.registerExpirationKeys[accountNumber], String.valueOf(regRefresh));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String transport = voipAccount.getSipTransport();
				// Only the values "0", "1" and "2" are written; anything else keeps the current
				// transport.
				if ("0".equals(transport)||"1".equals(transport)||"2".equals(transport)) {
					NvramStore.setValueAndCommit(
							accountManager.getSetting("transport_protocol", accountNumber), transport);
				}
				
				boolean singleRegister = voipAccount.isSingleRegister();
				// Stores "1" for a single register, otherwise "2".
				NvramStore.setValueAndCommit(AccountConstants.unregisterKeys[accountNumber], singleRegister?"1":"2");
				
				// Per-slot preference keys, one for each codec priority position, for the wifi and
				// the mobile lists.
				String[] wifiCodecs = AudioCodecSettings.getCodecList(
						"wifi_audio_codec",
						accountNumber);
				String[] mobileCodecs = AudioCodecSettings.getCodecList(
						"3g_audio_codec",
						accountNumber);
				List<VoipCodec> codec = voipAccount.getVoipCodecList();
				String codecType = AudioCodecSettings.getCodecType(getActivity());
				String audio_settings = AccountManager.getInstance()
						.getSetting("audio_settings",
								accountNumber);
				if(codec!=null){
					// Marks this slot's codecs as already initialised before the provider lists
					// are written.
					PrefsHelper.putDefaultBoolean(getActivity(), "isFirst_Codec_init_"+accountNumber, false);
					for (VoipCodec voipCodec : codec) {
						if ("wifi".equals(voipCodec.getType())) {
							List<String> codecList = voipCodec.getCodecList();
							if(codecList != null){
								// List.remove(Object) drops only the first "-1" entry.
								codecList.remove("-1");
								if(codecList.size() > 0){
									// Slot i gets the i-th codec or, past the list's end, an empty
									// preference and NVRAM value "-1". E.g. audio_settings "300",
									// codecs ["0","8"] and three slots give keys 300="0", 301="8",
									// 302="-1".
									for(int i=0,n=0;i<wifiCodecs.length;i++) {
										String audio_setting2 = String.valueOf(Integer.parseInt(audio_settings)+i);
										if(n<codecList.size()){
											PrefsHelper.putString(getActivity(), wifiCodecs[i], codecList.get(n));
											// NVRAM is written only when the active codec type is
											// the wifi list; the preferences are written either
											// way.
											if(codecType.equals("wifi_audio_codec")){
												NvramStore.setValueAndCommit(audio_setting2, codecList.get(n));
											}
											
										} else {
											PrefsHelper.putString(getActivity(), wifiCodecs[i], "");
											if(codecType.equals("wifi_audio_codec")){
												NvramStore.setValueAndCommit(audio_setting2, "-1");
											}
										}
										n++;
									}
								} 
							} 
						} else if ("mobile".equals(voipCodec.getType())) {
							// Mobile codecs follow the same slot filling as the wifi branch,
							// against the 3g list.
							List<String> codecList = voipCodec.getCodecList();
							if(codecList != null){
								codecList.remove("-1");
								if(codecList.size() > 0){
									for(int i=0,n=0;i<mobileCodecs.length;i++) {
										String audio_setting2 = String.valueOf(Integer.parseInt(audio_settings)+i);
										if(n<codecList.size()){
											PrefsHelper.putString(getActivity(), mobileCodecs[i], codecList.get(n));
											if(codecType.equals("3g_audio_codec")){
												NvramStore.setValueAndCommit(audio_setting2, codecList.get(n));
											}
											
										} else {
											PrefsHelper.putString(getActivity(), mobileCodecs[i], "");
											if(codecType.equals("3g_audio_codec")){
												NvramStore.setValueAndCommit(audio_setting2, "-1");
											}
										}
										n++;
									}
								} 
							} 
						}
					}
				}
				
				// Any provider account forces a full setup, whatever isUnchanged returned.
				skipSetup = false;
			}
			// The last argument is true unless the stored values were unchanged and no provider
			// account was given.
			accountManager.saveAccountOptionalRestart(accountNumber, account, !skipSetup);
			
			if(isPhoneServiceStart){
				PhoneJNI.instance().restartPhoneService();
			}
			
			// Only a new account gets setAccountNumber, with the default ringtone URI as a string.
			if (getAccountId() == -1) {
				accountManager.setAccountNumber(accountNumber, Settings.System.DEFAULT_RINGTONE_URI.toString());
			}
			// After saving, listeners are notified, the keyboard is hidden and the screen closes.
			broadcastAccountChanged();
			hideKeyboardIfFocused();
			Activity activity = getActivity();
			activity.onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The toast starts with empty text; onSave sets the message before each show.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		addPreferencesFromResource(R.xml.settings_account_add);
		bindPreferences();
		// A new account defaults to active; fillFields overwrites this for a stored account.
		accountActivePref.setChecked(true);
		fillFields(getAccountId());
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each branch copies the new value into the summary; returning true lets the preference
		// store the value.
		if (preference == accountNamePref) {
			accountNamePref.setSummary(newValue.toString());
		} else if (preference == sipUserIdPref) {
			sipUserIdPref.setSummary(newValue.toString());
		} else if (preference == sipAuthIdPref) {
			sipAuthIdPref.setSummary(newValue.toString());
		} else if (preference == passwordPref) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < newValue.toString().length(); i++) {
				buf = buf.append("*");
			}
			passwordPref.setSummary(buf.toString());
			return true;
		} else if (preference == showPasswordPref) {
			if ((Boolean) newValue) {
				passwordPref.setSummary(passwordPref.getText());
				passwordPref.getEditText().setInputType(
						InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < passwordPref.getText().length(); i++) {
					buf = buf.append("*");
				}
				passwordPref.setSummary(buf.toString());
				passwordPref.getEditText().setInputType(
						InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				return true;
			}
		} else if (preference == sipServerPref) {
			sipServerPref.setSummary(newValue.toString());
		} else if (preference == voiceMailPref) {
			voiceMailPref.setSummary(newValue.toString());
		} else {
			displayNamePref.setSummary(newValue.toString());
		}
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Makes the right option of the title bar visible once the view exists.
		setRightOptionVisible(true);
	}
}
