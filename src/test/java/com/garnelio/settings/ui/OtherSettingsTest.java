package com.garnelio.settings.ui;

import static com.garnelio.testutil.SettingsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnelio.BootReceiver;
import com.garnelio.R;
import com.garnelio.ShutdownReceiver;
import com.garnelio.account.AccountManager;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.AudioCodecSettings;
import com.garnelio.settings.PhoneSettings;
import com.garnelio.settings.theme.ThemeSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: codecs, call forward, advanced, gain/denoise, colours, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherSettingsTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		start();
		activity = host();
		addAccount(0, "Office", "1001");
	}

	@Test
	public void audioCodecsOrderAndEnable() {
		String mode = AudioCodecSettings.getCodecType(activity);
		AudioSortSettingsFragment codecs = open(activity, AudioSortSettingsFragment.newInstance(0, mode));
		ListView list = codecs.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			list.setItemChecked(i, false);
		}
		tapRightOption(codecs);
		assertEquals(activity.getString(R.string.audio_error), ShadowToast.getTextOfLatestToast());

		String first = codecs.getItem(0), second = codecs.getItem(1);
		((com.mobeta.android.dslv.DragSortListView) list).moveItem(0, 1);
		list.setItemChecked(0, true);
		tapRightOption(codecs);
		String[] keys = AudioCodecSettings.getCodecList(mode, 0);
		String base = AccountManager.getInstance().getSetting("audio_settings", 0);
		String secondId = PrefsHelper.getDefaultString(activity, keys[0], null);
		assertEquals(second, codecName(secondId));
		assertEquals(secondId, NvramJNI.nvramGet(base));
		assertEquals("", PrefsHelper.getDefaultString(activity, keys[1], null));
		assertEquals("-1", NvramJNI.nvramGet(String.valueOf(Integer.parseInt(base) + 1)));
		assertNotEquals(first, second);
		assertTrue(sent("cfupdated"));
	}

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
		CallForwardSettings forward = open(activity, CallForwardSettings.newInstance(0));
		enterInDialog(forward, "all_to_0", "2002");
		tapRightOption(forward);
		assertEquals("2002", NvramJNI.nvramGet("allTo_0"));
		assertEquals("2002", NvramJNI.nvramGet("forward_0"));
		assertTrue(sent("cfupdated"));

		forward = open(activity, CallForwardSettings.newInstance(0));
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
		AdvanceSettingsFragment advanced = open(activity, new AdvanceSettingsFragment());
		tap(advanced, "use_random_port");
		assertTrue(AdvanceSettingsFragment.isRandomPortEnabled());
		assertTrue(sent("restart_service"));
		tap(advanced, "show_bandwidth_info");
		assertEquals("1", NvramJNI.nvramGet("show_bandwidth_info"));
		assertTrue(enter(advanced.findPreference("stun_server"), "stun.local"));
		assertEquals("stun.local", NvramJNI.nvramGet("76"));
		tap(advanced, "auto_start");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(activity, BootReceiver.class)));
		boolean blf = PrefsHelper.getBlfSwitch(activity, false);
		tap(advanced, "blf_switch");
		assertEquals(!blf, PrefsHelper.getBlfSwitch(activity, false));
		tap(advanced, "dnd");
		assertTrue(PhoneSettings.getInstance().isDndEnabled());
		assertTrue(advanced.findPreference("dnd_setting").isEnabled());
	}

	@Test
	public void outputGainAndNoiseReductionReachTheStack() {
		OutputGainFragment gain = open(activity, new OutputGainFragment());
		tap(gain, "output_gain_level_3");
		back(activity);
		assertEquals(-6, PrefsHelper.getInt2(activity, "output_gain", 0));
		assertEquals(-6, PhoneJNI.instance().mOutputGain);

		DenoiseFragment denoise = open(activity, new DenoiseFragment());
		tap(denoise, "denoise_level_2");
		back(activity);
		assertEquals("2", NvramJNI.nvramGet("2358"));
		assertEquals(activity.getString(R.string.denoise_level_2), DenoiseFragment.getDenoiseLevelText(activity));
	}

	@Test
	public void dndQosAndKeypadStoreTheirChoice() {
		com.garnelio.phone.manager.DndManager.init(activity.getApplication()); // as PhoneApplication's start
		DNDSettingsFragment dnd = open(activity, new DNDSettingsFragment());
		tap(dnd, "intermittent");
		tapRightOption(dnd);
		assertEquals(2, PrefsHelper.getDndMode(activity));

		NewQosSettingFragment qos = open(activity, new NewQosSettingFragment());
		assertTrue(enter(qos.findPreference("layer_3_qos_for_sip"), "46"));
		assertFalse(enter(qos.findPreference("layer_3_qos_for_audio"), "99"));
		assertEquals("46", NvramJNI.nvramGet("1558"));
		assertEquals("63", NvramJNI.nvramGet("1559"));
		back(activity);
		assertTrue(sent("cfupdated"));

		KeypadSettingsFragment keypad = open(activity, new KeypadSettingsFragment());
		tap(keypad, "mode2");
		assertEquals(2, PrefsHelper.getDefaultInt(activity, "keypad_settings", 0));
	}

	@Test
	public void pickedColourIsStoredBeforeScreensRecolour() {
		ColorSettingsFragment colors = open(activity, new ColorSettingsFragment());
		final int[] seen = {0};
		com.garnelio.settings.theme.BlfManager.addListener(new com.garnelio.settings.theme.SettingsListener() {
			@Override
			public void onColorChanged(int which) {
				seen[0] = ThemeSettings.getStoredDefaultColor(activity);
			}
		});
		tap(colors, "default_color");
		ViewGroup swatches = swatchRow(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		View pick = swatches.getChildAt(4);
		pick.performClick();
		int picked = ((ColorDrawable) pick.getBackground()).getColor();
		assertEquals(picked, ThemeSettings.getStoredDefaultColor(activity));
		assertEquals(picked, seen[0]);
	}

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
		NewSettingsFragment settings = open(activity, new NewSettingsFragment());
		tap(settings, "exit");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(activity, ShutdownReceiver.class)));
		boolean exitSent = false;
		for (android.content.Intent i : Shadows.shadowOf(activity.getApplication()).getBroadcastIntents()) {
			exitSent |= "com.garnelio.system_exit".equals(i.getAction());
		}
		assertTrue(exitSent);
	}
}
