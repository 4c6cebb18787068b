/*
 * A process-wide facade over the AccountConstants store, shared through a lazily created
 * singleton. Methods that change an account write it to the store first and then send "cfupdated"
 * to PhoneJNI; all but setAccountNumber, setAccountField, setAccountDisplay and removeAccount also
 * send "restart_stack" for that account id, unless saveAccountOptionalRestart is told not to.
 * Setting lookups turn a setting name into a per-slot key array, then return either the key itself
 * or the value stored under it. The default account id is kept in default preferences and
 * announced by broadcast.
 */
package com.garnelio.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garnelio.blf.BLFManager;
import com.garnelio.common.Logger;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.data.VoiceMailManager;
import com.garnelio.phone.manager.ForegroundService;

public class AccountManager {
	private static AccountManager instance = null;

	public static String[] accountKeys = new String[] { // presents account
														// table's field name
			"active", "Account_Name", "SIP_Server", "Outbound_Proxy",
			"SIP_User_ID", "SIP_Auth_ID", "SIP_Auth_Password",
			"Voice_Mail_User_ID", "Display_Name", "sca_enable",
			"bargein_enable", "registered", "id", "ringtone", "call_forward" };

	public static String[] callForwardKeys = new String[] { "ringtone",
			"auto_answer", "call_forward", "unconditional", "allTo_",
			"by_condition", "busyForward_", "delayedForward_",
			"no_answer_timeout", "by_time", "starttime_", "finishtime_",
			"inTimeForward_", "outTimeForward_" };
	public static String[] agentKeys = new String[] { // presents agent tables'
														// field name
			"agent_status", "agent_code", "hotel_guest_addr", "hotel_nonce",
			"hotel_result", "hotel_time", "call_center_number",
			"call_center_name", "call_center_status", "call_info_wait_time",
			"call_info_user_name", "call_info_center_name",
			"call_info_session_number", "call_info_max_time" };

	private AccountConstants accounts = new AccountConstants();

	private AccountManager() {

	}

	/**
	 * Not synchronized. Every caller shares this one instance and so one AccountConstants store.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * Returns the key name at itemIndex, not a stored value. For example, getSetting("dialplan",
	 * 2) yields dialplanKeys[2].
	 */
	private String getItem(String[] items, int itemIndex) {
		if (items == null || items.length < itemIndex) {
			return "";
		}
		if (itemIndex < 0 || itemIndex > 6)// only indices 0 to 6 are supported
			return "";
		return items[itemIndex];
	}

	/**
	 * A new AccountEventListener is made on each call and handed to PhoneJNI, so status events
	 * reach it from then on.
	 */
	public static void registerEventListener(Context context) {
		PhoneJNI.instance().addPhoneEventListenerUnBlock(
				new AccountEventListener(context));
	}

	/**
	 * Maps a setting name to its per-account key array. Unknown names and video settings give null, which callers treat as an
	 * empty result.
	 */
	private String[] getKeysFor(String name) {
		String[] result = null;
		if (name.equals("ringtone")) {
			result = getRingtoneKeys();
		} else if (name.equals("dialing_prefix")) {
			result = AccountConstants.dialingPrefixKeys;
		} else if (name.equals("dialplan")) {
			result = getDialplanKeys();
		} else if (name.equals("dial_key")) {
			result = getDialKeyKeys();
		} else if (name.equals("sip_port")) {
			result = getSipPortKeys();
		} else if (name.equals("transport_protocol")) {
			result = getTransportKeys();
		} else if (name.equals("dtmf_settings_in_audio")) {
			result = getDtmfAudioKeys();
		} else if (name.equals("dtmf_settings_rfc2833")) {
			result = getDtmfRfc2833Keys();
		} else if (name.equals("dtmf_settings_sip_info")) {
			result = getDtmfSipInfoKeys();
		} else if (name.equals("audio_settings")) {
			result = getAudioKeys();
		} else if (name.equals("vedio_settings")) {
			result = getVideoKeys();
		} else if (name.equals("encryptioin_settings")) {
			result = getEncryptionKeys();
		}

		return result;
	}

	/**
	 * Same bounds as getItem, but the lookup is passed to the account store, so the result comes
	 * from the store for that slot's key.
	 */
	private String getStoredValue(String[] items, int itemIndex) {
		if (items == null || items.length < itemIndex) {
			return "";
		}
		if (itemIndex < 0 || itemIndex > 6)// only indices 0 to 6 are supported
			return "";
		return accounts.getItem(items, itemIndex);
	}

	private String[] getDtmfSipInfoKeys() {
		return AccountConstants.dtmfSipInfoKeys;
	}

	private String[] getDtmfRfc2833Keys() {
		return AccountConstants.dtmfRfc2833Keys;
	}

	private String[] getDtmfAudioKeys() {
		return AccountConstants.dtmfAudioKeys;
	}

	private String[] getEncryptionKeys() {
		return AccountConstants.encryptionKeys;
	}

	private String[] getVideoKeys() {
		return null;
	}

	private String[] getAudioKeys() {
		return AccountConstants.audioKeys;
	}

	public Account getAccount(int accountId) {
		return accounts.getAccount(accountId);
	}

	/**
	 * The null and range checks run before getKeysFor, which would throw on a null name. A name
	 * that getKeysFor does not map gives "".
	 */
	public String getSetting(String name, int accountId) {
		String result = "";
		if (name == null || accountId < 0 || accountId > 6)// only indices 0
															// to 6 are supported
			return result;
		String[] keys = getKeysFor(name);
		if (keys != null) {
			result = getItem(keys, accountId);
		}
		return result;
	}

	/**
	 * The restart is always requested. Use saveAccountOptionalRestart to persist and send
	 * "cfupdated" without restarting the stack.
	 */
	public void saveAccount(int accountId, Account account) {
		accounts.saveAccount(accountId, account);
		PhoneJNI.instance().handleGuiEvent("cfupdated");
		PhoneJNI.instance().handleGuiEvent("restart_stack", accountId);
	}

	public void saveAccountOptionalRestart(int accountId, Account account,
			boolean restart) {
		accounts.saveAccount(accountId, account);
		PhoneJNI.instance().handleGuiEvent("cfupdated");
		if (restart) {
			PhoneJNI.instance().handleGuiEvent("restart_stack", accountId);
		}
	}

	public void setAccountNumber(int number, String result) {
		accounts.setAccountNumber(number, result);
	}

	public void setAccountFlag(int accountId, boolean flag) {
		accounts.setAccountFlag(accountId, flag);
		PhoneJNI.instance().handleGuiEvent("cfupdated");
		PhoneJNI.instance().handleGuiEvent("restart_stack", accountId);
	}

	/**
	 * Besides saving the id, this refreshes that account's BLF entry and the foreground
	 * notification, then broadcasts the new id as "account_id".
	 */
	public void setDefaultAccount(Context context, int accountId) {
		PrefsHelper.putDefaultInt(context, "default_account", accountId);
		BLFManager.getInstance(context).updateBlfEntry(accountId);
		ForegroundService.refreshNotification(accountId);
		Intent intent = new Intent("com.garnelio.set_defaultaccount");
		intent.putExtra("account_id", accountId);
		context.sendBroadcast(intent);
	}

	/**
	 * Unlike saveAccount, this also clears the voicemail slot with the same id.
	 */
	public void updateAccount(Context context, int accountId, Account account) {
		accounts.updateAccount(context, accountId, account);
		VoiceMailManager.getInstance(context).clearSlot(accountId);
		PhoneJNI.instance().handleGuiEvent("cfupdated");
		PhoneJNI.instance().handleGuiEvent("restart_stack", accountId);
	}

	/**
	 * The stored preference is read only when at least one active account exists. Otherwise
	 * defaultId comes back even if a value was saved earlier, e.g. -1 with no active accounts even
	 * when the preference holds 3.
	 */
	public int getDefaultAccountId(Context context, int defaultId) {
		Account[] accounts = getActiveAccounts();
		if (accounts == null || accounts.length == 0) {
			return defaultId;
		} else {
			return PrefsHelper.getDefaultInt(context, "default_account",
					defaultId);
		}
	}

	/**
	 * Gives "" when no account exists for the id, but passes on whatever the account's sipServer
	 * holds, null included.
	 */
	public String getAccountSipServer(int accountId) {
		String result = "";
		Account account = accounts.getAccount(accountId);

		if (account != null) {
			result = account.getSipServer();
		}
		return result;
	}

	/**
	 * Same guard and key mapping as getSetting, but the result is the value stored under the key
	 * rather than the key name.
	 */
	public String getStoredSetting(String key, int accountId) {
		String result = "";
		if (key == null || accountId < 0 || accountId > 6)// only indices 0
															// to 6 are supported
			return result;
		String[] keys = getKeysFor(key);
		if (keys != null) {
			result = getStoredValue(keys, accountId);
		}
		return result;
	}

	public void setAccountField(int accountId, String key) {
		accounts.setAccountField(accountId, key);
	}

	public Account[] getAccounts() {
		return accounts.getAccounts();
	}

	/**
	 * The context is not used; this is the same as getAccount(index).
	 */
	public Account getAccountById(Context context, int index) {

		return getAccount(index);
	}

	/**
	 * Account.getName falls back to the user id when the name is empty, so this can give the user
	 * id. It gives "" only when there is no account.
	 */
	public String getAccountName(int accountId) {
		String result = "";
		Account account = accounts.getAccount(accountId);
		if (account != null) {
			result = account.getName();
		}
		return result;

	}

	public void setAccountDisplay(int accountId, String val) {
		accounts.setAccountDisplay(accountId, val);
	}

	public boolean isAccountLimitReached() {
		// the limit is reached when six slots are returned
		return accounts.getSlots().length == 6;
	}

	public Account getAccountAt(int index) {
		return accounts.getAccountAt(index);
	}

	/**
	 * The voicemail slot cleared has the same index as the account removed. No PhoneJNI events are
	 * sent.
	 */
	public void removeAccount(Context context, int itemIndex) {
		accounts.removeAccount(context, itemIndex);
		VoiceMailManager.getInstance(context).clearSlot(itemIndex);

	}

	public Account[] getActiveAccounts() {

		return accounts.getActiveAccounts();
	}

	/**
	 * Account.getRingtone puts the system default URI in place of null, so this returns null only
	 * when there is no account or the ringtone is an empty string.
	 */
	public Uri getRingtoneUri(Context context, int accountId) {
		Uri ringtone = null;

		Account account = getAccountById(context, accountId);
		if (account != null) {
			String val = account.getRingtone();
			if (val != null && !val.equals("")) {
				Logger.log("getRintoneUri:" + val);
				ringtone = Uri.parse(val);
			}
		}
		return ringtone;
	}

	public Account[] getRegisteredAccounts() {
		return accounts.getRegisteredAccounts();
	}

	public String[] getRingtoneKeys() {
		return AccountConstants.ringtoneKeys;
	}

	public String[] getDialplanKeys() {
		return AccountConstants.dialplanKeys;
	}

	public String[] getDialKeyKeys() {
		return AccountConstants.dialKeyKeys;
	}

	public String[] getSipPortKeys() {
		return AccountConstants.sipPortKeys;
	}

	public String[] getTransportKeys() {
		return AccountConstants.transportKeys;
	}
}
