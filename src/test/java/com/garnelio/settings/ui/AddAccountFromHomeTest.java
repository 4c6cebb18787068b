package com.garnelio.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.preference.PreferenceScreen;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.PrefsHelper;
import com.garnelio.phone.PhoneTestSupport;
import com.garnelio.settings.preference.SimpleEditTextPreference;
import com.garnelio.testutil.HostProviders;
import com.garnelio.testutil.SettingsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, job 1 from the app's start: settings tab, Accounts, add, manual; the list, its status icon and the left pane. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountFromHomeTest {
	@After
	public void tearDown() throws Exception {
		PhoneTestSupport.reset();
	}

	private static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (type.isInstance(f) && !f.isHidden()) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	private static void type(NewAddAccountFragment form, String key, String text) {
		((SimpleEditTextPreference) form.findPreference(key)).setText(text);
	}

	@Test
	public void addAccountManually() throws Exception {
		HostProviders.register();
		CommonUtils.resetLastClickTime();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// the add screen's provider list is fetched from this machine (nothing listens there)
		PrefsHelper.putString(home, "voip_accounts_url", "http://127.0.0.1:9/voip_accounts.xml");
		home.findViewById(R.id.settings_layout).performClick();
		ShadowLooper.idleMainLooper();
		SettingsTestSupport.tap((NewSettingsFragment) home.getFragmentManager().findFragmentByTag("settings"), "account_settings");
		AccountFragment list = shown(home, AccountFragment.class);
		SettingsTestSupport.tapRightOption(list);

		// the add screen's first section: camera scan, scan from a picture, manual SIP account
		NewAddAccountTypeFragment kind = shown(home, NewAddAccountTypeFragment.class);
		int manual = 0;
		while (kind.adapter.getSectionForPosition(manual) != 0 || kind.adapter.getPositionInSection(manual) != 2) {
			manual++;
		}
		((android.widget.ListView) kind.getView().findViewById(R.id.pinned_header_list)).performItemClick(null, manual, manual);
		ShadowLooper.idleMainLooper();
		NewAddAccountFragment form = shown(home, NewAddAccountFragment.class);
		type(form, "account_name", "Office");
		type(form, "sip_server", "127.0.0.1");
		type(form, "password", "secret");
		SettingsTestSupport.tapRightOption(form);
		// no SIP user id: refused, nothing stored
		assertEquals(home.getString(R.string.add_account_null), ShadowToast.getTextOfLatestToast());
		assertFalse(AccountManager.getInstance().getAccount(0).isDefaultAccount());

		type(form, "sip_user_id", "1001");
		SettingsTestSupport.tapRightOption(form);
		Account account = AccountManager.getInstance().getAccount(0);
		assertTrue(account.isDefaultAccount());
		assertEquals("Office", account.getName());
		assertEquals("1001", account.getUserId());
		assertEquals("127.0.0.1", account.getSipServer());
		assertEquals("secret", account.getAuthPassword());
		assertFalse(PhoneTestSupport.sent("cfupdated").isEmpty());
		assertEquals(0, PhoneTestSupport.sent("restart_stack").get(0)[1]);

		// saved, the screen goes back; Robolectric's Activity.onBackPressed finishes without popping
		// the fragment back stack, so the test pops it as the platform does
		home.getFragmentManager().popBackStackImmediate();
		// back on the list: the new account, registered by the stack; the left pane lists it too
		assertFalse(list.isHidden());
		PhoneTestSupport.waitFor("registered", () -> list.getPreferenceScreen().getPreferenceCount() == 1
				&& list.getPreferenceScreen().getPreference(0).getWidgetLayoutResource() == R.layout.settings_account_register);
		PreferenceScreen rows = list.getPreferenceScreen();
		assertEquals("Office", rows.getPreference(0).getTitle());
		LinearLayout pane = (LinearLayout) home.findViewById(R.id.left_account_linearlayout_container);
		assertEquals(1, pane.getChildCount());
		assertEquals("Office", ((TextView) pane.getChildAt(0).findViewById(R.id.left_account_item_textview_title)).getText().toString());
	}
}
