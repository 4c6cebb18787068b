/*
 * Checks AccountManager and PhoneSettings against the nvram-backed store. Saving an account sends
 * "cfupdated" and then "restart_stack" with the slot number. Calling NvramJNI.init again makes
 * later reads come from the store, as on the next start. Removing an account puts its slot back to
 * default values. PhoneSettings and the manager read and write the same keys under different
 * setting names.
 */
package com.garnelio.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.PhoneSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	/**
	 * Singleton, so the instance these tests use is the one the app uses.
	 */
	private final AccountManager manager = AccountManager.getInstance();

	@Test
	public void savedAccountIsStoredInItsSlotAndReadBackAfterRestart() {
		Account account = new Account(2, "office");
		account.setSipServer("127.0.0.1");
		account.setUserId("2001");
		account.setAuthId("auth2001");
		account.setAuthPassword("secret");
		account.setVoiceMailUserId("*97");
		account.setDisplayName("Desk");
		account.setScaEnabled(true);
		manager.saveAccount(2, account);

		// Only the last two signals are checked, in this order; anything sent earlier is ignored.
		List<Object[]> signals = PhoneJNI.instance().sentSignals();
		assertArrayEquals(new Object[]{"cfupdated"}, signals.get(signals.size() - 2));
		assertArrayEquals(new Object[]{"restart_stack", 2}, signals.get(signals.size() - 1));

		NvramJNI.init("com.garnelio"); // the store as the next start reads it
		// Every field must come back from the store as it was set, and the slot must count as
		// configured.
		Account loaded = manager.getAccount(2);
		assertEquals("office", loaded.getName());
		assertEquals("127.0.0.1", loaded.getSipServer());
		assertEquals("2001", loaded.getUserId());
		assertEquals("auth2001", loaded.getAuthId());
		assertEquals("secret", loaded.getAuthPassword());
		assertEquals("*97", loaded.getVoiceMailUserId());
		assertEquals("Desk", loaded.getDisplayName());
		assertTrue(loaded.isScaEnabled());
		assertTrue(loaded.isConfigured());
		// Slot 2 is the only active and registered account here; slot 3 was never saved and
		// reports not configured.
		assertEquals(1, manager.getActiveAccounts().length);
		assertEquals(2, manager.getRegisteredAccounts()[0].getAccountId());
		assertFalse(manager.getAccount(3).isConfigured());

		// Clearing the account's flag takes it off the registered list.
		manager.setAccountFlag(2, false);
		assertEquals(0, manager.getRegisteredAccounts().length);
	}

	/**
	 * After removal, the slot must report the defaults the screens read: SIP port 5062, transport
	 * 0, an empty dialing prefix, the default dial plan, and the dial rule enabled. This replaces
	 * the plan and prefix set just before.
	 */
	@Test
	public void removedSlotGetsDefaultsThatTheScreensRead() {
		Account account = new Account(1, "home");
		account.setSipServer("127.0.0.1");
		account.setUserId("3001");
		account.setScaEnabled(true);
		manager.saveAccount(1, account);
		PhoneSettings.getInstance().setDialPlan(1, "{ 1xxx }");
		PhoneSettings.getInstance().setNumber(1, "9");

		manager.removeAccount(RuntimeEnvironment.getApplication(), 1);

		assertFalse(manager.getAccount(1).isConfigured());
		assertEquals("5062", manager.getStoredSetting("sip_port", 1));
		assertEquals("0", manager.getStoredSetting("transport_protocol", 1));
		assertEquals("", manager.getStoredSetting("dialing_prefix", 1));
		assertEquals(PhoneSettings.DEFAULT_DIAL_PLAN, PhoneSettings.getInstance().getDialPlan(1));
		assertTrue(PhoneSettings.getInstance().getRuleEnabled(1));
	}

	@Test
	public void settingsWrittenUnderOneNameAreReadUnderTheOther() {
		// PhoneSettings.setNumber writes the value that the manager reads back as "dialing_prefix"
		// for the same slot.
		PhoneSettings.getInstance().setDialPlan(4, "{ x+ }");
		PhoneSettings.getInstance().setNumber(4, "00");
		assertEquals("00", manager.getStoredSetting("dialing_prefix", 4));
		assertEquals("{ x+ }", PhoneSettings.getInstance().getDialPlan(4));

		// the account screen saves the ringtone under the "ringtone" setting's key
		NvramStore.setValueAndCommit(manager.getSetting("ringtone", 4), "content://media/internal/audio/media/7");
		// getRingtoneUri reads the value stored under the ringtone key and returns it as a URI.
		assertEquals("content://media/internal/audio/media/7",
				manager.getRingtoneUri(RuntimeEnvironment.getApplication(), 4).toString());
	}
}
