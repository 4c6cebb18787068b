/*
 * Tests the per-account settings screens reached from HomeActivity through the SettingsTestSupport
 * helpers. accounts() stores numbered accounts and opens the Accounts list, and edit(row) taps a
 * row to open that account's edit fragment. The tests change values, leave, then reopen the
 * screens to check they show what was stored in NvramJNI and AccountManager. They count
 * restart_stack signals per account before and after a change, and they exercise swipe delete on
 * the list together with its undo button.
 */
package com.garnelio.settings.ui;

import static com.garnelio.testutil.SettingsTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.account.AccountManager;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.settings.preference.AppCheckBoxPreference;
import com.garnelio.settings.preference.AppSwitchPreference;
import com.garnelio.settings.preference.RadioPreference;
import com.garnelio.settings.preference.SimpleEditTextPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;


/** Edit the per-account screens, default/active, delete with undo (adding one: AddAccountFromHomeTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
	private HomeActivity home;
	private AccountFragment list;

	@After
	public void tearDown() throws Exception {
		reset();
	}

	/** Starts the app with these accounts and opens Settings, Accounts. */
	private void accounts(String... names) {
		// Account i gets user id 1001 + i, so "Office" is 1001 and "Home" is 1002.
		for (int i = 0; i < names.length; i++) {
			addAccount(i, names[i], String.valueOf(1001 + i));
		}
		home = home();
		list = open(home, settings(home), "account_settings", AccountFragment.class);
	}

	private AccountEditFragment edit(int row) {
		tap(list, list.getPreferenceScreen().getPreference(row));
		return shown(home, AccountEditFragment.class);
	}

	@Test
	public void editAccountScreensStoreWhatTheyShow() {
		accounts("Office");
		AccountEditFragment edit = edit(0);
		// The restart_stack count for account 0 before any change, compared after the port edit.
		int restarts = sent("restart_stack", 0);
		// 70000 is above the port range and is stored as 65535.
		enter(edit, "sip_port", "70000");
		assertEquals("65535", NvramJNI.nvramGet(AccountConstants.sipPortKeys[0]));
		assertTrue(sent("restart_stack", 0) > restarts);
		enter(edit, "outbound_proxy", "proxy.local");
		// An entry of 0 is stored as 1, as the reopened screen shows below.
		enter(edit, "register_expitation", "0");
		tap(edit, "sip_only_accept_known_server");
		// Records the state the switch should have after the tap, whatever it started as.
		boolean srtp = !((AppSwitchPreference) edit.findPreference("srtp_life_time")).isChecked();
		tap(edit, "srtp_life_time");
		enter(edit, "dialing_prefix", "9");
		// the ringtone row opens the host's ringtone picker, which returns the chosen one
		tap(edit, "softphone_ringtone_0");
		// The ringtone row starts the picker for a result; the test answers with a chosen URI as
		// if the user picked it.
		ShadowActivity.IntentForResult picker = Shadows.shadowOf(home).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		Shadows.shadowOf(home).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent()
				.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://settings/system/ringtone")));

		// a radio screen stores its choice when it is left
		tap(open(home, edit, "transport_protocol", TransportProtocolFragment.class), "tls");
		back(home);
		assertEquals("2", NvramJNI.nvramGet(AccountConstants.transportKeys[0]));

		// reopened, the screen shows what was stored
		back(home);
		edit = edit(0);
		assertEquals("65535", ((SimpleEditTextPreference) edit.findPreference("sip_port")).getText());
		assertEquals("proxy.local", ((SimpleEditTextPreference) edit.findPreference("outbound_proxy")).getText());
		assertEquals("1", ((SimpleEditTextPreference) edit.findPreference("register_expitation")).getText());
		assertTrue(((AppSwitchPreference) edit.findPreference("sip_only_accept_known_server")).isChecked());
		assertEquals(srtp, ((AppSwitchPreference) edit.findPreference("srtp_life_time")).isChecked());
		assertEquals("content://settings/system/ringtone", AccountManager.getInstance().getRingtoneUri(home, 0).toString());
		assertEquals("9", ((SimpleEditTextPreference) edit.findPreference("dialing_prefix")).getText());
		RadioPreference tls = (RadioPreference) open(home, edit, "transport_protocol", TransportProtocolFragment.class).findPreference("tls");
		assertTrue(tls.isChecked());
	}

	/** Each row of the unregister screen names what it stores: the account screen then shows the row's title. */
	@Test
	public void unregisterRowsNameWhatTheyStore() {
		accounts("Office");
		AccountEditFragment edit = edit(0);
		// The unregister screen is reopened for each row because back closes it every time.
		for (String row : new String[]{"mode_3", "mode_2", "mode_1"}) {
			UnregisterFragment unregister = open(home, edit, "unregister", UnregisterFragment.class);
			tap(unregister, row);
			String title = unregister.findPreference(row).getTitle().toString();
			back(home);
			assertEquals(title, edit.findPreference("unregister").getSummary().toString());
		}
	}

	@Test
	public void defaultAccountAndActiveSwitch() {
		accounts("Office", "Home");
		// Account 0 starts as the default. Tapping account 1's checkbox makes 1 the default and
		// disables the box.
		PrefsHelper.putDefaultInt(home, "default_account", 0);
		AccountEditFragment edit = edit(1);
		AppCheckBoxPreference isDefault = (AppCheckBoxPreference) edit.findPreference("default_account");
		assertTrue(isDefault.isEnabled());
		tap(edit, "default_account");
		assertEquals(1, AccountManager.getInstance().getDefaultAccountId(home, -1));
		assertFalse(isDefault.isEnabled());

		int restarts = sent("restart_stack", 1);
		// Tapping account_active_s turns SCA off for account 1 and restarts that account's stack.
		tap(edit, "account_active_s");
		assertFalse(AccountManager.getInstance().getAccount(1).isScaEnabled());
		assertTrue(sent("restart_stack", 1) > restarts);
	}

	@Test
	public void deleteWithUndoThenForGood() {
		accounts("Office", "Home");
		View undo = list.getView().findViewById(R.id.del_account);

		// Removing the row hides it at once and shows the undo button, while account 0 stays
		// configured.
		list.listView.removeItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getPreferenceScreen().getPreferenceCount());
		assertEquals(View.VISIBLE, undo.getVisibility());
		// Undo brings the row back, and account 0 is still configured.
		undo.performClick();
		assertEquals(2, list.getPreferenceScreen().getPreferenceCount());
		assertTrue(AccountManager.getInstance().getAccount(0).isConfigured());

		int restarts = sent("restart_stack", 0);
		list.listView.removeItem(0);
		ShadowLooper.idleMainLooper();
		// Advancing the looper 30 s lets the undo window pass. The delete then takes effect: undo
		// is hidden, account 0 is unconfigured, account 1 is kept, and account 0's stack restarts.
		ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, undo.getVisibility());
		assertFalse(AccountManager.getInstance().getAccount(0).isConfigured());
		assertTrue(AccountManager.getInstance().getAccount(1).isConfigured());
		assertTrue(sent("restart_stack", 0) > restarts);
	}
}
