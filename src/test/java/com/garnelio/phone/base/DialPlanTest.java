package com.garnelio.phone.base;

import static org.junit.Assert.assertEquals;


import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.settings.PhoneSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialPlanTest {

	@Before
	public void setUp() {
		Account account = new Account(0, "office");
		account.setSipServer("127.0.0.1");
		account.setUserId("2001");
		account.setScaEnabled(true);
		AccountManager.getInstance().saveAccount(0, account);
		PhoneSettings.getInstance().setCallerIdBlocked(0, true);
	}

	private DialPlanStateValue check(String number) {
		return DialPlan.instance().dialPlanCheck(0, number, number.length(),
				PhoneSettings.getInstance().getRuleEnabled(0));
	}

	@Test
	public void storedRuleDecidesFullPartialAndNoMatch() {
		PhoneSettings.getInstance().setDialPlan(0, "{ 1xxx | <9=00>x+ | [2-4]xx }");
		assertEquals(DialPlanStateValue.STATE_DP_PM_SUCCESS_MATCH, check("1234").mState);
		assertEquals(DialPlanStateValue.STATE_DP_PM_SUCCESS_MATCH, check("355").mState);
		assertEquals(DialPlanStateValue.STATE_DP_PARTIAL_MATCH, check("12").mState);
		assertEquals(DialPlanStateValue.STATE_DP_MATCH_ERROR, check("5").mState);
		assertEquals(DialPlanStateValue.STATE_DP_MATCH_ERROR, check("12345").mState);
		DialPlanStateValue rewritten = check("9123");
		assertEquals(DialPlanStateValue.STATE_DP_ENTER_MORE_MATCH, rewritten.mState);
		assertEquals("00123", rewritten.mDtmfReplaced);
	}

	@Test
	public void defaultRuleWithPrefixAndPoundKey() {
		PhoneSettings.getInstance().resetDialPlan(0);
		PhoneSettings.getInstance().setNumber(0, "0");
		DialPlanStateValue digits = check("2002");
		assertEquals(DialPlanStateValue.STATE_DP_ENTER_MORE_MATCH, digits.mState);
		assertEquals("02002", digits.mDtmfReplaced);
		assertEquals(DialPlanStateValue.STATE_DP_PARTIAL_MATCH, check("*").mState);
		assertEquals(DialPlanStateValue.STATE_DP_MATCH_ERROR, check("12a").mState);
		// "#" ends the number while the dial key is on
		DialPlanStateValue sent = check("2002#");
		assertEquals(DialPlanStateValue.STATE_DP_PM_SUCCESS_MATCH, sent.mState);
		assertEquals("02002", sent.mDtmfReplaced);
		PhoneSettings.getInstance().setRuleEnabled(0, false);
		assertEquals(DialPlanStateValue.STATE_DP_MATCH_ERROR, check("2002#").mState);
		// the dial plan switch off: digits pass unchecked
		PhoneSettings.getInstance().setCallerIdBlocked(0, false);
		assertEquals(DialPlanStateValue.STATE_DP_ENTER_MORE_MATCH, check("12a").mState);
	}
}
