/*
 * Covers the remaining settings screens, each opened from HomeActivity's settings tab, with
 * account 0 (user 1001) added in setUp. Each test changes a value and then reads it where the app
 * keeps it: NvramJNI keys, PrefsHelper, PhoneJNI fields or package component states. Tests also
 * count cfupdated or restart_service signals before and after a change to check the stack was
 * told. The helpers open account 0's edit screen or the advanced screen, type numbers into call
 * forward dialogs, map codec ids to names, and search a dialog's view tree for its colour swatch
 * row.
 */
package com.garnelio.settings.ui;

import static com.garnelio.testutil.SettingsTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnelio.BootReceiver;
import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.ShutdownReceiver;
import com.garnelio.account.AccountManager;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.AudioCodecSettings;
import com.garnelio.settings.PhoneSettings;
import com.garnelio.settings.theme.ThemeSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** From the settings tab: codecs, call forward, advanced, gain/denoise, DND/QoS/keypad, colours, exit. */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingsTest {
	private HomeActivity home;

	@Before
	public void setUp() {
		home = home();
		addAccount(0, "Office", "1001");
	}

	@After
	public void tearDown() throws Exception {
		reset();
	}

	/** Settings, Accounts, the account's row: its edit screen. */
	private AccountEditFragment accountEdit() {
		AccountFragment list = open(home, settings(home), "account_settings", AccountFragment.class);
		tap(list, list.getPreferenceScreen().getPreference(0));
		return shown(home, AccountEditFragment.class);
	}

	private AdvanceSettingsFragment advanced() {
		return open(home, settings(home), "advanced_settings", AdvanceSettingsFragment.class);
	}

	@Test
	public void audioCodecsOrderAndEnable() {
		AudioSettingsFragment audio = open(home, accountEdit(), "audio_codec_settings", AudioSettingsFragment.class);
		// the codec list of the network in use is the one the stack gets
		String mode = AudioCodecSettings.getCodecType(home);
		// The codec mode decides whether the wifi_mode or the 3g_mode list is opened, so the list
		// checked is the one for the network in use.
		AudioSortSettingsFragment codecs = open(home, audio, mode.startsWith("wifi") ? "wifi_mode" : "3g_mode", AudioSortSettingsFragment.class);
		ListView list = codecs.getListView();
		// With every codec unchecked, saving is refused with the audio_error toast.
		for (int i = 0; i < list.getCount(); i++) {
			list.setItemChecked(i, false);
		}
		tapRightOption(codecs);
		assertEquals(home.getString(R.string.audio_error), ShadowToast.getTextOfLatestToast());

		String first = codecs.getItem(0), second = codecs.getItem(1);
		int updates = sent("cfupdated");
		((com.mobeta.android.dslv.DragSortListView) list).moveItem(0, 1);
		list.setItemChecked(0, true);
		tapRightOption(codecs);
		// Slot 0's pref holds the second codec's id, and the NvramJNI key named by the account's
		// audio_settings setting holds the same id. Slot 1's pref is empty and the next key holds
		// "-1"; for example, with base "100", key "101" would read "-1".
		String[] keys = AudioCodecSettings.getCodecList(mode, 0);
		String base = AccountManager.getInstance().getSetting("audio_settings", 0);
		String secondId = PrefsHelper.getDefaultString(home, keys[0], null);
		assertEquals(second, codecName(secondId));
		assertEquals(secondId, NvramJNI.nvramGet(base));
		assertEquals("", PrefsHelper.getDefaultString(home, keys[1], null));
		assertEquals("-1", NvramJNI.nvramGet(String.valueOf(Integer.parseInt(base) + 1)));
		assertNotEquals(first, second);
		assertTrue(sent("cfupdated") > updates);
	}

	/**
	 * Maps a stored codec id to the name the list shows, for example "8" to PCMA; any other id
	 * gives null.
	 */
	private static String codecName(String id) {
		String[][] names = {{"0", "PCMU"}, {"8", "PCMA"}, {"9", "G722"}, {"123", "OPUS"}, {"2", "G726_32"}, {"97", "iLBC"}, {"3", "GSM"}};
		for (String[] n : names) {
			if (n[0].equals(id)) {
				return n[1];
			}
		}
		return null;
	}

	@Test
	public void callForwardModesWriteTheStore() {
		AccountEditFragment edit = accountEdit();
		// The switch turns forwarding on before the forward screen is opened.
		tap(edit, "call_forward_switch_0");
		CallForwardSettings forward = open(home, edit, "call_forward", CallForwardSettings.class);
		enterInDialog(forward, "all_to_0", "2002");
		int updates = sent("cfupdated");
		tapRightOption(forward);
		// In all mode the number goes to both allTo_0 and forward_0; the others mode later clears
		// forward_0 and writes the busy and delayed keys.
		assertEquals("2002", NvramJNI.nvramGet("allTo_0"));
		assertEquals("2002", NvramJNI.nvramGet("forward_0"));
		assertTrue(sent("cfupdated") > updates);

		back(home);
		forward = open(home, edit, "call_forward", CallForwardSettings.class);
		tap(forward, "others_0");
		enterInDialog(forward, "busy_to_0", "3003");
		enterInDialog(forward, "noanswer_to_0", "4004");
		tapRightOption(forward);
		assertEquals("", NvramJNI.nvramGet("forward_0"));
		assertEquals("3003", NvramJNI.nvramGet("busyForward_0"));
		assertEquals("4004", NvramJNI.nvramGet("delayedForward_0"));
	}

	/** Taps the row, types the number in its dialog and confirms. */
	private static void enterInDialog(CallForwardSettings forward, String key, String number) {
		tap(forward, key);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(R.id.number)).setText(number);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(number, forward.findPreference(key).getSummary());
	}

	@Test
	public void advancedSettingsStoredWhereRead() {
		AdvanceSettingsFragment advanced = advanced();
		int restarts = sent("restart_service");
		// Turning on use_random_port also sends restart_service.
		tap(advanced, "use_random_port");
		assertTrue(AdvanceSettingsFragment.isRandomPortEnabled());
		assertTrue(sent("restart_service") > restarts);
		tap(advanced, "show_bandwidth_info");
		assertEquals("1", NvramJNI.nvramGet("show_bandwidth_info"));
		// Surrounding spaces are trimmed before the value is stored under key 76.
		enter(advanced, "stun_server", " stun.local ");
		assertEquals("stun.local", NvramJNI.nvramGet("76"));
		// After this tap, BootReceiver's component state is disabled.
		tap(advanced, "auto_start");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, home.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(home, BootReceiver.class)));
		// Turning DND on enables the dnd_setting row.
		tap(advanced, "dnd");
		assertTrue(PhoneSettings.getInstance().isDndEnabled());
		assertTrue(advanced.findPreference("dnd_setting").isEnabled());
	}

	@Test
	public void outputGainAndNoiseReductionReachTheStack() {
		AdvanceSettingsFragment advanced = advanced();
		// output_gain_level_3 is stored as -6 in prefs and as PhoneJNI's output gain once the page
		// is left.
		tap(open(home, advanced, "gain", OutputGainFragment.class), "output_gain_level_3");
		back(home);
		assertEquals(-6, PrefsHelper.getAppInt(home, "output_gain", 0));
		assertEquals(-6, PhoneJNI.instance().mOutputGain);

		// denoise_level_2 stores "2" under 2358 and becomes the row's summary once the page is
		// left.
		tap(open(home, advanced, "denoise", DenoiseFragment.class), "denoise_level_2");
		back(home);
		assertEquals("2", NvramJNI.nvramGet("2358"));
		assertEquals(home.getString(R.string.denoise_level_2), advanced.findPreference("denoise").getSummary());
	}

	@Test
	public void dndQosAndKeypadStoreTheirChoice() {
		AdvanceSettingsFragment advanced = advanced();
		tap(advanced, "dnd");
		DNDSettingsFragment dnd = open(home, advanced, "dnd_setting", DNDSettingsFragment.class);
		// intermittent is stored as DND mode 2 when the page's right option saves it.
		tap(dnd, "intermittent");
		tapRightOption(dnd);
		assertEquals(2, PrefsHelper.getDndMode(home));
		back(home);

		NewQosSettingFragment qos = open(home, advanced, "qos_settings", NewQosSettingFragment.class);
		enter(qos, "layer_3_qos_for_sip", "46");
		// 46 is stored as typed, while 99 is above the range and is stored and shown as 63.
		enter(qos, "layer_3_qos_for_audio", "99");
		assertEquals("46", NvramJNI.nvramGet("1558"));
		assertEquals("63", NvramJNI.nvramGet("1559"));
		assertEquals("63", qos.findPreference("layer_3_qos_for_audio").getSummary());
		int updates = sent("cfupdated"), restarts = sent("restart_service");
		// leaving the page tells the stack
		back(home);
		assertTrue(sent("cfupdated") > updates && sent("restart_service") > restarts);

		// mode2 stores keypad_settings 2 as soon as it is tapped, with no back needed.
		tap(open(home, advanced, "keypad_settings", KeypadSettingsFragment.class), "mode2");
		assertEquals(2, PrefsHelper.getDefaultInt(home, "keypad_settings", 0));
	}

	@Test
	public void pickedColourIsStoredBeforeScreensRecolour() {
		ColorSettingsFragment colors = open(home, settings(home), "color_settings", ColorSettingsFragment.class);
		// A one-element array lets the listener record the stored colour it sees when notified;
		// that value must already equal the picked colour.
		final int[] seen = {0};
		com.garnelio.settings.theme.BlfManager.addListener(new com.garnelio.settings.theme.SettingsListener() {
			@Override
			public void onColorChanged(int which) {
				seen[0] = ThemeSettings.getStoredDefaultColor(home);
			}
		});
		tap(colors, "default_color");
		// Finds the swatch row in the dialog's view tree, then picks its fifth swatch and reads
		// its colour.
		ViewGroup swatches = swatchRow(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		View pick = swatches.getChildAt(4);
		pick.performClick();
		int picked = ((ColorDrawable) pick.getBackground()).getColor();
		assertEquals(picked, ThemeSettings.getStoredDefaultColor(home));
		assertEquals(picked, seen[0]);
	}

	/**
	 * Depth-first search for the first ViewGroup that has 12 children and a ColorDrawable
	 * background on its first child; returns null if there is none.
	 */
	private static ViewGroup swatchRow(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			if (g.getChildCount() == 12 && g.getChildAt(0).getBackground() instanceof ColorDrawable) {
				return g;
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				ViewGroup found = swatchRow(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void exitFromSettingsClosesTheApp() {
		// Confirming exit disables ShutdownReceiver and broadcasts com.garnelio.system_exit.
		tap(settings(home), "exit");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, home.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(home, ShutdownReceiver.class)));
		boolean exitSent = false;
		// Any broadcast sent with that action counts.
		for (android.content.Intent i : Shadows.shadowOf(home.getApplication()).getBroadcastIntents()) {
			exitSent |= "com.garnelio.system_exit".equals(i.getAction());
		}
		assertTrue(exitSent);
	}
}
