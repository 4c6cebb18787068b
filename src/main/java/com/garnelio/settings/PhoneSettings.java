package com.garnelio.settings;

import android.content.Context;

import com.garnelio.account.AccountConstants;
import com.garnelio.common.PrefsHelper;
import com.garnelio.phone.base.DialPlan;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.ConferenceManager;

import java.util.Calendar;

/**
 * Per-account dialing settings (dial plan rule, dialing prefix, "#" dial key, dial plan switch)
 * kept in NVRAM, and the phone-wide do-not-disturb state.
 */
public class PhoneSettings {

	public static final String DEFAULT_DIAL_PLAN = "{ x+ | \\+x+ | *x+ | *xx*x+ }";

	private static PhoneSettings instance;

	public static synchronized PhoneSettings getInstance() {
		if (instance == null) {
			instance = new PhoneSettings();
		}
		return instance;
	}

	/**
	 * The account indexes the key arrays directly, so any value outside them throws. Only the two
	 * getters that test for -1 accept it.
	 */
	public String getDialPlan(int account) {
		return NvramStore.getValueOrEmpty(AccountConstants.dialplanKeys[account]);
	}

	/** Stores the rule and has the dial plan engine reload it; returns the stored rule. */
	public String setDialPlan(int account, String rule) {
		// A null rule throws at trim before anything is stored. The stored and returned rule is
		// the trimmed one.
		NvramStore.setValueAndCommit(AccountConstants.dialplanKeys[account], rule.trim());
		DialPlan.instance().onDialRuleChange(account);
		return getDialPlan(account);
	}

	public void resetDialPlan(int account) {
		setDialPlan(account, DEFAULT_DIAL_PLAN);
	}

	/** The dialing prefix put before dialed numbers. */
	public String getNumber(int account) {
		return NvramStore.getValueOrEmpty(AccountConstants.dialingPrefixKeys[account]);
	}

	public void setNumber(int account, String prefix) {
		NvramStore.setValueAndCommit(AccountConstants.dialingPrefixKeys[account], prefix);
	}

	public void resetNumber(int account) {
		// Stores "" rather than removing the key, so getNumber returns "" either way.
		setNumber(account, "");
	}

	/** "#" sends the number (the account's dial key switch); on unless set off, and with no account (-1). */
	public boolean getRuleEnabled(int account) {
		// The sign test short-circuits before the array is indexed. An unset key counts as on, and
		// only "0" turns it off.
		return account < 0 || !"0".equals(NvramStore.getValue(AccountConstants.dialKeyKeys[account]));
	}

	public void setRuleEnabled(int account, boolean enabled) {
		NvramStore.setValueAndCommit(AccountConstants.dialKeyKeys[account], enabled ? "1" : "0");
		DialPlan.instance().onDialRuleChange(account);
	}

	/** The account's dial plan switch: typed numbers go through the dial plan rule; off with no account (-1). */
	public boolean getCallerIdBlocked(int account) {
		// Here an unset key counts as off, and only "1" turns it on.
		return account >= 0 && "1".equals(NvramStore.getValue(AccountConstants.dialPlanEnableKeys[account]));
	}

	public void setCallerIdBlocked(int account, boolean enabled) {
		NvramStore.setValueAndCommit(AccountConstants.dialPlanEnableKeys[account], enabled ? "1" : "0");
	}

	/** True while a line records its call. */
	public boolean getCallRecording() {
		for (int i = 0; i < LineStatusManager.lineCount; i++) {
			if (LineStatusManager.getInstance().getLine(i).recording) {
				return true;
			}
		}
		return false;
	}

	/** True while the local conference runs. */
	public boolean getConferenceEnabled() {
		return ConferenceManager.getInstance().isActive();
	}

	public boolean getDoNotDisturb() {
		return "1".equals(NvramStore.getValue("dnd"));
	}

	public boolean isDndEnabled() {
		return getDoNotDisturb();
	}

	public void setDoNotDisturb(boolean enabled) {
		NvramStore.setValueAndCommit("dnd", enabled ? "1" : "0");
	}

	/**
	 * DND is on and either set for all day (mode 1) or the time of day falls in its "HH:mm"
	 * start-end window, which may run past midnight.
	 */
	public boolean isInQuietHours(Context context) {
		if (!getDoNotDisturb()) {
			return false;
		}
		if (PrefsHelper.getDndMode(context) == 1) {
			return true;
		}
		int start = minutes(PrefsHelper.getDndStartTime(context));
		int end = minutes(PrefsHelper.getDndEndTime(context));
		// Calendar.getInstance uses the device's default time zone.
		Calendar now = Calendar.getInstance();
		int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Overnight example: 22:00 to 07:00 is 1320 to 420, so 23:30 (1410) and 06:59 (419) fall
		// inside. The end minute is excluded, and a start equal to the end never matches.
		if (start <= end) {
			return m >= start && m < end;
		}
		return m >= start || m < end;
	}

	private static int minutes(String hhmm) {
		// "09:30" gives 570. A null value, a missing colon or non-digits throw.
		String[] parts = hhmm.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
}
