package com.garnelio.settings.ui;

import static com.garnelio.testutil.SettingsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.account.AccountManager;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.settings.preference.AppCheckBoxPreference;
import com.garnelio.settings.preference.AppSwitchPreference;
import com.garnelio.settings.preference.RadioPreference;
import com.garnelio.settings.preference.SimpleEditTextPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


/** Issue 8: edit the per-account screens, default/active, delete with undo (adding one: AddAccountFromHomeTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSettingsTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		start();
		activity = host();
	}

	@Test
	public void editAccountScreensStoreWhatTheyShow() {
		addAccount(0, "Office", "1001");
		AccountFragment list = open(activity, new AccountFragment());
		AccountEditFragment edit = (AccountEditFragment) openRow(activity, list.getPreferenceScreen().getPreference(0));
		SimpleEditTextPreference port = (SimpleEditTextPreference) edit.findPreference("sip_port");
		assertFalse(enter(port, "70000"));
		assertEquals("65535", NvramJNI.nvramGet(AccountConstants.sipPortKeys[0]));
		assertTrue(sent("restart_stack", 0));
		assertTrue(enter(edit.findPreference("outbound_proxy"), "proxy.local"));
		assertFalse(enter(edit.findPreference("register_expitation"), "0"));
		assertTrue(enter(edit.findPreference("sip_only_accept_known_server"), true));
		assertTrue(enter(edit.findPreference("srtp_life_time"), false));
		assertTrue(enter(edit.findPreference("softphone_ringtone_0"), "content://settings/system/ringtone"));
		assertTrue(enter(edit.findPreference("dialing_prefix"), "9"));

		// a radio screen stores its choice when it is left
		TransportProtocolFragment transport = open(activity, TransportProtocolFragment.newInstance(0));
		tap(transport, "tls");
		back(activity);
		assertEquals("2", NvramJNI.nvramGet(AccountConstants.transportKeys[0]));

		// reopened, the screen shows what was stored
		back(activity);
		edit = (AccountEditFragment) openRow(activity, list.getPreferenceScreen().getPreference(0));
		assertEquals("65535", ((SimpleEditTextPreference) edit.findPreference("sip_port")).getText());
		assertEquals("proxy.local", ((SimpleEditTextPreference) edit.findPreference("outbound_proxy")).getText());
		assertEquals("1", ((SimpleEditTextPreference) edit.findPreference("register_expitation")).getText());
		assertTrue(((AppSwitchPreference) edit.findPreference("sip_only_accept_known_server")).isChecked());
		assertFalse(((AppSwitchPreference) edit.findPreference("srtp_life_time")).isChecked());
		assertEquals("content://settings/system/ringtone", AccountManager.getInstance().getRingtoneUri(activity, 0).toString());
		assertEquals("9", ((SimpleEditTextPreference) edit.findPreference("dialing_prefix")).getText());
		transport = open(activity, TransportProtocolFragment.newInstance(0));
		assertTrue(((RadioPreference) transport.findPreference("tls")).isChecked());
	}

	@Test
	public void defaultAccountAndActiveSwitch() {
		addAccount(0, "Office", "1001");
		addAccount(1, "Home", "2002");
		PrefsHelper.putDefaultInt(activity, "default_account", 0);
		AccountEditFragment edit = open(activity, editScreen(1));
		AppCheckBoxPreference isDefault = (AppCheckBoxPreference) edit.findPreference("default_account");
		assertTrue(isDefault.isEnabled());
		tap(edit, "default_account");
		assertEquals(1, AccountManager.getInstance().getDefaultAccountId(activity, -1));
		assertFalse(isDefault.isEnabled());

		tap(edit, "account_active_s");
		assertFalse(AccountManager.getInstance().getAccount(1).isScaEnabled());
		assertTrue(sent("restart_stack", 1));
	}

	@Test
	public void deleteWithUndoThenForGood() {
		addAccount(0, "Office", "1001");
		addAccount(1, "Home", "2002");
		AccountFragment list = open(activity, new AccountFragment());
		View undo = list.getView().findViewById(R.id.del_account);

		list.listView.removeItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getPreferenceScreen().getPreferenceCount());
		assertEquals(View.VISIBLE, undo.getVisibility());
		undo.performClick();
		assertEquals(2, list.getPreferenceScreen().getPreferenceCount());
		assertTrue(AccountManager.getInstance().getAccount(0).isDefaultAccount());

		list.listView.removeItem(0);
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, undo.getVisibility());
		assertFalse(AccountManager.getInstance().getAccount(0).isDefaultAccount());
		assertTrue(AccountManager.getInstance().getAccount(1).isDefaultAccount());
		assertTrue(sent("restart_stack", 0));
	}

	private AccountEditFragment editScreen(int slot) {
		android.os.Bundle args = new android.os.Bundle();
		args.putInt("accountId", slot);
		return (AccountEditFragment) android.app.Fragment.instantiate(activity, AccountEditFragment.class.getName(), args);
	}
}
