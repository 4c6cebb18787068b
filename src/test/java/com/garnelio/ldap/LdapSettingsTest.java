/*
 * Drives the settings screens through the SettingsTestSupport helpers. It opens the LDAP screen
 * and then its manual settings screen, enters each value and saves with the title bar's right
 * option. It then reads the result back through LdapManager.loadSettings and a fresh start of the
 * store. The first test also checks clamping of out-of-range input and that a reopened screen
 * shows the stored values. The second checks that a timeout that cannot be parsed stops the save.
 */
package com.garnelio.ldap;

import static com.garnelio.testutil.SettingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceFragment;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.connect.NvramJNI;
import com.garnelio.settings.preference.SimpleEditTextPreference;
import com.garnelio.settings.ui.LDAPFragment;
import com.garnelio.settings.ui.LDAPSecurityFragment;
import com.garnelio.settings.ui.NewLDAPSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * LDAP settings: the manual screen (reached from the LDAP screen) and its security sub-screen store
 * every value where LdapManager reads it, and show them again when reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class LdapSettingsTest {

	/**
	 * Every key read this way is cast to SimpleEditTextPreference, so a key of another preference
	 * type fails here with a ClassCastException.
	 */
	private static SimpleEditTextPreference edit(PreferenceFragment f, String key) {
		return (SimpleEditTextPreference) f.findPreference(key);
	}

	@Test
	public void manualSettingsAndSecurityAreStoredAndShownAgain() {
		HomeActivity home = home();
		LDAPFragment ldapScreen = open(home, settings(home), "ldap_settings", LDAPFragment.class);
		NewLDAPSettingFragment settings = open(home, ldapScreen, "ldap_manual", NewLDAPSettingFragment.class);

		enter(settings, "server_address", "127.0.0.1");
		// 70000 is above the largest TCP port, so the field shows 65535 right after input; 3890 is
		// then entered and is the value saved.
		enter(settings, "port", "70000");
		assertEquals("65535", edit(settings, "port").getText());
		enter(settings, "port", "3890");
		enter(settings, "base_dn", "dc=example,dc=com");
		enter(settings, "binding_dn", "cn=admin");
		enter(settings, "ldap_password", "secret");
		enter(settings, "name_filter", "(cn=%)");
		enter(settings, "number_attributes", "telephoneNumber");
		// 500 is clamped to 100 in the field, and 100 is what LdapManager reports after the save.
		enter(settings, "max_hits", "500");
		assertEquals("100", edit(settings, "max_hits").getText());
		enter(settings, "search_timeout", "7");
		// One tap turns incoming lookup off, as getIncomingEnabled reports false below.
		tap(settings, "incoming_switch");

		// Choosing ssl on the security sub-screen and going back shows its name as the summary;
		// after the save it is stored as SSL mode "1".
		tap(open(home, settings, "security_setting", LDAPSecurityFragment.class), "ssl");
		back(home);
		assertEquals(home.getString(R.string.ldap_ssl), settings.findPreference("security_setting").getSummary());

		// Nothing is stored before this save; loadSettings below re-reads what it wrote.
		tapRightOption(settings);

		LdapManager ldap = LdapManager.getInstance(home);
		ldap.loadSettings();
		assertEquals("127.0.0.1", ldap.getServerAddress());
		assertEquals(3890, ldap.getPort());
		assertEquals("dc=example,dc=com", ldap.getBaseDn());
		assertEquals("cn=admin", ldap.getBindDn());
		assertEquals("(cn=%)", ldap.getNameFilter());
		assertEquals("telephoneNumber", ldap.getNumberAttr());
		assertEquals(100, ldap.getMaxHit());
		assertEquals(7, ldap.getTimeout());
		assertEquals("1", ldap.getSslMode());
		assertFalse(ldap.getIncomingEnabled());
		// committed: a new start of the store reads the same values
		NvramJNI.init(home.getPackageName());
		assertEquals("3890", NvramJNI.nvramGet("8021"));

		// the app started again: the screen shows what was stored
		home = home();
		NewLDAPSettingFragment again = open(home, open(home, settings(home), "ldap_settings", LDAPFragment.class), "ldap_manual",
				NewLDAPSettingFragment.class);
		assertEquals("dc=example,dc=com", edit(again, "base_dn").getSummary());
		// The password summary is masked rather than showing the stored text.
		assertEquals("******", edit(again, "ldap_password").getSummary());
		assertEquals(home.getString(R.string.ldap_ssl), again.findPreference("security_setting").getSummary());
	}

	@Test
	public void timeoutThatDoesNotParseStopsTheSaveBeforeAnythingIsStored() {
		HomeActivity home = home();
		NewLDAPSettingFragment settings = open(home, open(home, settings(home), "ldap_settings", LDAPFragment.class), "ldap_manual",
				NewLDAPSettingFragment.class);
		String storedAddress = LdapManager.getInstance(home).getServerAddress();

		enter(settings, "server_address", "127.0.0.1");
		// 99999999999 is beyond the int range, so the timeout cannot be parsed as an int.
		enter(settings, "search_timeout", "99999999999");
		tapRightOption(settings);

		assertEquals(home.getString(R.string.timeout_exception), ShadowToast.getTextOfLatestToast());
		LdapManager ldap = LdapManager.getInstance(home);
		ldap.loadSettings();
		// The address entered before the failing save was not stored, so the value read before the
		// edit remains.
		assertEquals(storedAddress, ldap.getServerAddress());
	}
}
