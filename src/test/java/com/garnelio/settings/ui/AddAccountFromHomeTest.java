package com.garnelio.settings.ui;

import static com.garnelio.testutil.SettingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceScreen;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.PrefsHelper;
import com.garnelio.phone.PhoneTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** From the app's start: settings tab, Accounts, add, manual; the list, its status icon and the left pane. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountFromHomeTest {
	@After
	public void tearDown() throws Exception {
		reset();
	}

	@Test
	public void addAccountManually() throws Exception {
		HomeActivity home = home();
		// the add screen's provider list is fetched from this machine (nothing listens there)
		PrefsHelper.putString(home, "voip_accounts_url", "http://127.0.0.1:9/voip_accounts.xml");
		AccountFragment list = open(home, settings(home), "account_settings", AccountFragment.class);
		// The list's right option opens the add screen.
		tapRightOption(list);

		// the add screen's first section: camera scan, scan from a picture, manual SIP account
		NewAddAccountTypeFragment kind = shown(home, NewAddAccountTypeFragment.class);
		int manual = 0;
		// Flat list position of the third item in section 0, the manual SIP row.
		while (kind.adapter.getSectionForPosition(manual) != 0 || kind.adapter.getPositionInSection(manual) != 2) {
			manual++;
		}
		((android.widget.ListView) kind.getView().findViewById(R.id.pinned_header_list)).performItemClick(null, manual, manual);
		// Runs the click's fragment change before the form is looked up.
		ShadowLooper.idleMainLooper();
		NewAddAccountFragment form = shown(home, NewAddAccountFragment.class);
		enter(form, "account_name", "Office");
		enter(form, "sip_server", "127.0.0.1");
		enter(form, "password", "secret");
		tapRightOption(form);
		// no SIP user id: refused, nothing stored
		assertEquals(home.getString(R.string.add_account_null), ShadowToast.getTextOfLatestToast());
		assertFalse(AccountManager.getInstance().getAccount(0).isConfigured());

		enter(form, "sip_user_id", "1001");
		tapRightOption(form);
		Account account = AccountManager.getInstance().getAccount(0);
		assertTrue(account.isConfigured());
		assertEquals("Office", account.getName());
		assertEquals("1001", account.getUserId());
		assertEquals("127.0.0.1", account.getSipServer());
		assertEquals("secret", account.getAuthPassword());
		assertFalse(PhoneTestSupport.sent("cfupdated").isEmpty());
		// Element 1 of the first restart_stack message is account index 0.
		assertEquals(0, PhoneTestSupport.sent("restart_stack").get(0)[1]);

		// saved, the screen goes back; Robolectric's Activity.onBackPressed finishes without popping
		// the fragment back stack, so the test pops it as the platform does
		back(home);
		// back on the list: the new account, registered by the stack; the left pane lists it too
		assertFalse(list.isHidden());
		// Registration is asynchronous, so the test polls until the one row shows the registered
		// widget layout.
		PhoneTestSupport.waitFor("registered", () -> list.getPreferenceScreen().getPreferenceCount() == 1
				&& list.getPreferenceScreen().getPreference(0).getWidgetLayoutResource() == R.layout.settings_account_register);
		PreferenceScreen rows = list.getPreferenceScreen();
		assertEquals("Office", rows.getPreference(0).getTitle());
		LinearLayout pane = (LinearLayout) home.findViewById(R.id.left_account_linearlayout_container);
		// The left pane gets one item for the new account.
		assertEquals(1, pane.getChildCount());
		assertEquals("Office", ((TextView) pane.getChildAt(0).findViewById(R.id.left_account_item_textview_title)).getText().toString());
	}
}
