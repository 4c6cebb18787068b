/*
 * Checks the in-call screen of a talking call built by PhoneTestSupport.talking. It covers the
 * signal or local effect of each control, the line notification 10011, and the phone-priority
 * overlay window shown while the call screen is away. It also covers the bandwidth readout and the
 * sound-channel list offered once a Bluetooth headset connects. The controller field holds the
 * current CallActivity, so tearDown can pause, stop and destroy it before PhoneTestSupport.reset.
 */
package com.garnelio.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.ui.CallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** With the default settings: in a talking call, the buttons the screen shows: mute, speaker, DTMF, hold, more, home and hang up; line notification and overlay; Bluetooth sound channels. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {
	private Application app;
	/**
	 * Stays null if a test ends before talking() runs. controlsReachStack replaces it with the
	 * screen rebuilt from the overlay.
	 */
	private ActivityController<CallActivity> controller;

	@Before
	public void setUp() {
		app = PhoneTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		PhoneTestSupport.reset();
	}

	/**
	 * Returns the first window added through the window manager whose type is TYPE_PRIORITY_PHONE,
	 * or null if there is none.
	 */
	private View overlay() {
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PRIORITY_PHONE) {
				return view;
			}
		}
		return null;
	}

	private CallActivity talking() throws Exception {
		controller = PhoneTestSupport.talking(app, "2007");
		return controller.get();
	}

	@Test
	public void controlsReachStack() throws Exception {
		CallActivity screen = talking();
		ShadowNotificationManager notifications = Shadows.shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The line notification 10011 is posted while the call is talking.
		assertNotNull(notifications.getNotification(10011));

		PhoneTestSupport.tap(screen.findViewById(R.id.mute_layout));
		Object[] mute = PhoneTestSupport.sent("key").get(0);
		assertEquals("MUTE", mute[1]);
		assertEquals(0, mute[2]);

		PhoneTestSupport.tap(screen.findViewById(R.id.speaker_layout));
		assertTrue(PhoneAudioManager.getInstance().isSpeakerphoneOn());

		// the keypad opens the DTMF pad in the place of the more panel
		PhoneTestSupport.tap(screen.findViewById(R.id.keypad_layout));
		assertFalse(screen.findViewById(R.id.transfer_layout).isShown());
		View five = screen.findViewById(R.id.Digit5);
		assertTrue(five.isShown());
		// A press on the pad's 5 key sends a "dtmf" signal for "5".
		long t = SystemClock.uptimeMillis();
		five.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		five.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
		List<Object[]> dtmf = PhoneTestSupport.sent("dtmf");
		assertEquals("5", dtmf.get(0)[1].toString());

		PhoneTestSupport.waitFor("hold allowed", () -> PhoneTestSupport.holdAllowed(screen));
		PhoneTestSupport.tap(screen.findViewById(R.id.hold_layout));
		assertEquals(0, PhoneTestSupport.sent("change_hold").get(0)[1]);
		PhoneTestSupport.waitFor("held", () -> com.garnelio.phone.base.LineStatusManager.getInstance().getLine(0).getState() == 5);

		// more opens transfer, conference and home; home leaves the call screen, whose line overlay brings it back
		PhoneTestSupport.tap(screen.findViewById(R.id.more_layout));
		// The more panel replaces the DTMF pad, so the 5 key is no longer shown.
		assertFalse(five.isShown());
		assertTrue(screen.findViewById(R.id.transfer_layout).isShown());
		assertTrue(screen.findViewById(R.id.conf_layout).isShown());
		PhoneTestSupport.tap(screen.findViewById(R.id.home_layout));
		// Home starts HomeActivity and finishes the call screen.
		assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// Once the finished screen is destroyed, the overlay is present, and clicking it starts
		// CallActivity again.
		controller.pause().stop().destroy();
		View overlay = overlay();
		assertNotNull(overlay);
		overlay.performClick();
		Intent back = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), back.getComponent().getClassName());
		// The rebuilt screen becomes the controller that tearDown destroys, and the overlay is
		// gone while it is up.
		controller = Robolectric.buildActivity(CallActivity.class, back).setup();
		assertNull(overlay());

		PhoneTestSupport.tap(controller.get().findViewById(R.id.endcall_btn));
		assertEquals(0, PhoneTestSupport.sent("endcall").get(0)[1]);
		PhoneTestSupport.waitFor("line notification gone", () -> notifications.getNotification(10011) == null);
	}

	/** With the advanced settings' bandwidth switch on ("1", as OtherSettingsTest stores it), the talking screen reads out the bandwidth. */
	@Test
	public void bandwidthReadoutWhenSwitchedOn() throws Exception {
		// The switch is stored before the call screen is built, and the upload readout is awaited
		// with text starting "87".
		com.garnelio.connect.NvramJNI.nvramSet("show_bandwidth_info", "1");
		CallActivity screen = talking();
		TextView upload = screen.findViewById(R.id.upload_bandwidth);
		PhoneTestSupport.waitFor("bandwidth", () -> upload.isShown() && upload.getText().toString().startsWith("87"));
	}

	@Test
	public void bluetoothHeadsetOffersTheSoundChannels() throws Exception {
		CallActivity screen = talking();
		// the headset connects during the call
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowBluetoothAdapter bluetooth = Shadows.shadowOf(adapter);
		bluetooth.setEnabled(true);
		bluetooth.setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		Shadows.shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
		bluetooth.setProfileProxy(BluetoothProfile.HEADSET, headset);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		Shadows.shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED));
		PhoneTestSupport.waitFor("audio on the headset", audio::isBluetoothScoOn);

		// With a headset connected, the speaker button shows the sound-channel list. Position 2
		// moves the audio to the speakerphone and turns SCO off, and position 0 turns SCO back on.
		PhoneTestSupport.tap(screen.findViewById(R.id.speaker_layout));
		ListView channels = screen.findViewById(R.id.soundchannel_list);
		assertEquals(View.VISIBLE, channels.getVisibility());
		channels.performItemClick(null, 2, 2);
		assertTrue(audio.isSpeakerphoneOn());
		assertFalse(audio.isBluetoothScoOn());
		channels.performItemClick(null, 0, 0);
		assertTrue(audio.isBluetoothScoOn());
	}
}
