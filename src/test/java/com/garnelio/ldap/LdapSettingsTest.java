package com.garnelio.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Fragment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.connect.NvramJNI;
import com.garnelio.settings.preference.AppSwitchPreference;
import com.garnelio.settings.preference.SimpleEditTextPreference;
import com.garnelio.settings.ui.LDAPFragment;
import com.garnelio.settings.ui.LDAPSecurityFragment;
import com.garnelio.settings.ui.NewLDAPSettingFragment;
import com.garnelio.testutil.HostProviders;

import com.garnelio.testutil.SettingsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * LDAP settings: the manual screen (reached from the LDAP screen) and its security sub-screen store
 * every value where LdapManager reads it, and show them again when reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class LdapSettingsTest {

	private static void tap(PreferenceFragment fragment, String key) {
		SettingsTestSupport.tap(fragment, key);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (type.isInstance(f) && !f.isHidden()) {
				return (T) f;
			}
		}
		throw new AssertionError("not shown: " + type.getSimpleName());
	}

	private static SimpleEditTextPreference edit(PreferenceFragment f, String key) {
		return (SimpleEditTextPreference) f.findPreference(key);
	}

	/** Types a value and confirms it: the screen's listener decides, then the field keeps the text. */
	private static boolean enter(PreferenceFragment f, String key, String value) {
		SimpleEditTextPreference p = edit(f, key);
		Preference.OnPreferenceChangeListener l = p.getOnPreferenceChangeListener();
		if (l != null && !l.onPreferenceChange(p, value)) {
			return false;
		}
		p.setText(value);
		return true;
	}

	@Test
	public void manualSettingsAndSecurityAreStoredAndShownAgain() {
		HostProviders.register();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.addFragment(new LDAPFragment(), true);
		ShadowLooper.idleMainLooper();
		tap(shown(home, LDAPFragment.class), "ldap_manual");
		NewLDAPSettingFragment settings = shown(home, NewLDAPSettingFragment.class);

		enter(settings, "server_address", "127.0.0.1");
		assertFalse(enter(settings, "port", "70000"));
		assertEquals("65535", edit(settings, "port").getText());
		enter(settings, "port", "3890");
		enter(settings, "base_dn", "dc=example,dc=com");
		enter(settings, "binding_dn", "cn=admin");
		enter(settings, "ldap_password", "secret");
		enter(settings, "name_filter", "(cn=%)");
		enter(settings, "number_attributes", "telephoneNumber");
		assertFalse(enter(settings, "max_hits", "500"));
		assertEquals("100", edit(settings, "max_hits").getText());
		enter(settings, "search_timeout", "7");
		((AppSwitchPreference) settings.findPreference("incoming_switch")).setChecked(false);

		tap(settings, "security_setting");
		LDAPSecurityFragment security = shown(home, LDAPSecurityFragment.class);
		tap(security, "ssl");
		home.getFragmentManager().popBackStackImmediate();
		ShadowLooper.idleMainLooper();
		assertEquals(home.getString(R.string.ldap_ssl), settings.findPreference("security_setting").getSummary());

		SimpleOptionView option = (SimpleOptionView) settings.getView().findViewById(R.id.settings_option);
		((View) option.getRightImageView().getParent()).performClick();
		ShadowLooper.idleMainLooper();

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

		home.addFragment(new NewLDAPSettingFragment(), true);
		ShadowLooper.idleMainLooper();
		NewLDAPSettingFragment again = shown(home, NewLDAPSettingFragment.class);
		assertNotNull(again);
		assertEquals("dc=example,dc=com", edit(again, "base_dn").getSummary());
		assertEquals("******", edit(again, "ldap_password").getSummary());
		assertEquals(home.getString(R.string.ldap_ssl), again.findPreference("security_setting").getSummary());
	}
}
