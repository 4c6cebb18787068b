/*
 * Shows a form for adding or editing one SIP account held by AccountManager. onCreateView inflates
 * the form and wires its listeners. onStart fills the fields once from the account at
 * getAccountId(). save() reads the trimmed field values, checks them, picks a slot, and writes a
 * newly built Account into that slot. The original* snapshot fields let save compare the edits
 * with what was loaded, so that the restart flag it passes is set only when something changed.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.view.AppSwitch;

public class AddAccountFragment extends MyFragment {

	private EditText accountNameEdit;
	private EditText sipUserIdEdit;
	private EditText sipAuthIdEdit;
	EditText passwordEdit;
	private EditText sipServerEdit;
	private EditText voiceMailIdEdit;
	private EditText displayNameEdit;

	/**
	 * These values are filled only by loadAccount. For a new account they stay null, which makes
	 * isUnchanged return false.
	 */
	private String originalName, originalUserId, originalAuthId, originalServer,
			originalPassword, originalDisplayName;
	private boolean originalActive;

	AppSwitch activeSwitch;
	AppSwitch showPasswordSwitch;

	private RelativeLayout accountLayout;

	private Toast toast;

	private boolean saving;

	private boolean loaded;

	/**
	 * accountId indexes straight into the getAccounts() array. The value -1 means a new account
	 * and leaves the form at its defaults, with the active switch on as set in onCreateView.
	 */
	private void loadAccount(int accountId) {
		if (accountId != -1) {
			Account account = AccountManager.getInstance().getAccounts()[accountId];
			originalName = account.getName();
			originalUserId = account.getUserId();
			originalServer = account.getSipServer();
			originalAuthId = account.getAuthId();
			originalPassword = account.getAuthPassword();
			// The active switch is read from isScaEnabled here, and save writes it back through
			// setScaEnabled.
			originalActive = account.isScaEnabled();
			originalDisplayName = account.getDisplayName();
			accountNameEdit.setText(account.getName());
			sipUserIdEdit.setText(account.getUserId());
			sipAuthIdEdit.setText(account.getAuthId());
			sipServerEdit.setText(account.getSipServer());
			passwordEdit.setText(account.getAuthPassword());
			activeSwitch.setChecked(account.isScaEnabled());
			// The voice mail id is shown but not snapshotted, so isUnchanged does not compare it.
			voiceMailIdEdit.setText(account.getVoiceMailUserId());
			displayNameEdit.setText(account.getDisplayName());
		}
	}

	/**
	 * Returns true only when an account was loaded and every compared value equals the trimmed
	 * form value. For example, a new account has originalName null, so the result is false.
	 */
	private boolean isUnchanged(String acctName, String userId, String authId,
			String serverId, String password, String displayName,
			boolean active) {

		if ((originalName != null) && originalName.equals(acctName)
				&& originalUserId.equals(userId)
				&& originalServer.equals(serverId)
				&& originalAuthId.equals(authId)
				&& originalPassword.equals(password)
				&& originalDisplayName.equals(displayName)
				&& (originalActive == active)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The title of this fragment
	 *
	 */
	@Override
	protected String getTitle() {

		// A real account id (not -1) gives the edit title; -1 gives the add title.
		return (getAccountId() != -1 ? getResources().getString(
				R.string.edit_account) : getResources().getString(
				R.string.add_account));
	}

	@Override
	protected void save() {
		// The flag stops a second tap from saving twice. The validation failures below clear it so
		// the user can retry, but the no-slot path and the success path leave it set because the
		// screen closes.
		if (saving) {
			return;
		}
		saving = true;
		String acctName = accountNameEdit.getText().toString().trim();
		String userId = sipUserIdEdit.getText().toString().trim();
		String authId = sipAuthIdEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String serverId = sipServerEdit.getText().toString().trim();
		String vMailId = voiceMailIdEdit.getText().toString().trim();
		String displayName = displayNameEdit.getText().toString().trim();
		boolean active = activeSwitch.isChecked();

		AccountManager acm = AccountManager.getInstance();
		Account[] accounts = acm.getAccounts();
		int acctNumber = getAccountId();
		// A new account takes the first slot whose account is not configured; if no such slot
		// exists acctNumber stays -1.
		if (acctNumber == -1) {
			for (int index = 0; index < accounts.length; index++) {
				if (!accounts[index].isConfigured()) {
					acctNumber = index;
					break;
				}
			}

		}
		// The user id and server are required. These checks run after the slot search, so the
		// no-more-accounts message appears only once both fields are filled.
		if (userId == null || userId.trim().length() == 0) {
			toast.setText(R.string.add_account_null);
			toast.show();
			saving = false;
			return;
		}
		if (serverId == null || serverId.trim().length() == 0) {
			toast.setText(R.string.sip_server_null);
			toast.show();
			saving = false;
			return;
		}
		// When no slot is free, the message is shown and the screen closes without storing
		// anything.
		if (acctNumber == -1) {
			toast.setText(R.string.no_more_account);
			toast.show();
			getActivity().onBackPressed();
			return;
		}

		// The account is rebuilt from the form fields and written to slot acctNumber. That slot is
		// either the edited one or the first unconfigured one.
		Account acct = new Account(acctNumber, acctName);

		acct.setUserId(userId);
		acct.setAuthId(authId);
		acct.setSipServer(serverId);
		acct.setAuthPassword(password);
		acct.setScaEnabled(active);
		acct.setVoiceMailUserId(vMailId);
		acct.setDisplayName(displayName);

		// The flag is the negation of isUnchanged. Editing only the voice mail id therefore passes
		// false.
		acm.saveAccountOptionalRestart(acctNumber, acct,
				!isUnchanged(acctName, userId, authId, serverId, password,
						displayName, active));

		// Only a new account (page id -1) gets setAccountNumber with the system default ringtone
		// URI.
		if (getAccountId() == -1) {
			acm.setAccountNumber(acctNumber,
					Settings.System.DEFAULT_RINGTONE_URI.toString());
		}
		/* Notify change listeners */
		broadcastAccountChanged();

		hideKeyboardIfFocused();

		getActivity().onBackPressed();
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A single Toast is reused through setText, so each validation message replaces the one
		// before it.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		View view = inflater.inflate(R.layout.settings_add_account, container,
				false);

		accountNameEdit = (EditText) view.findViewById(R.id.account_name);
		sipUserIdEdit = (EditText) view.findViewById(R.id.sip_user_id);
		sipAuthIdEdit = (EditText) view.findViewById(R.id.sip_auth_id);
		passwordEdit = (EditText) view.findViewById(R.id.password);
		sipServerEdit = (EditText) view.findViewById(R.id.sip_server);
		voiceMailIdEdit = (EditText) view.findViewById(R.id.vmail_id);
		displayNameEdit = (EditText) view.findViewById(R.id.displayname);
		activeSwitch = (AppSwitch) view.findViewById(R.id.active_switch);
		showPasswordSwitch = (AppSwitch) view.findViewById(R.id.show_password);
		// Starts switched on for new accounts; loadAccount overwrites it when an account is being
		// edited.
		activeSwitch.setChecked(true);

		accountLayout = (RelativeLayout) view.findViewById(R.id.account_activity_layout);
		accountLayout.setOnClickListener(new AddAccountFirstCheckClickListener(this));

		RelativeLayout boxTwoLayout = (RelativeLayout) view.findViewById(R.id.password_layout);

		boxTwoLayout.setOnClickListener(new AddAccountSecondCheckClickListener(this));

		showPasswordSwitch.setOnCheckedChangeListener(new PasswordInputTypeListener(this));
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loading happens on the first start only, so returning to the fragment keeps unsaved
		// edits.
		if (!loaded) {
			loaded = true;
			loadAccount(getAccountId());
		}
	}

}
