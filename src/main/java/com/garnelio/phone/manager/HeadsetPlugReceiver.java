/*
 * Reacts to wired headset and Bluetooth events by calling PhoneAudioManager to change the call
 * audio route. After each route change it sends BaseCallView's refresh broadcast so the call
 * screen redraws. Wired plug and unplug, SCO audio state, ACL link changes and adapter connection
 * state each map to one PhoneAudioManager call. The headset audio-state action is only logged.
 */
package com.garnelio.phone.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.garnelio.common.Logger;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.ui.BaseCallView;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	public HeadsetPlugReceiver() {
		Logger.debug("HeadsetPlugReceiver", " new HeadsetPlugReceiver");
	}

	/**
	 * The filter holds only ACTION_HEADSET_PLUG, so an instance registered here receives only the
	 * wired-headset branch. The caller keeps the returned receiver so it can unregister it.
	 */
	public static HeadsetPlugReceiver register(Context context) {
		HeadsetPlugReceiver receiver = new HeadsetPlugReceiver();

		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		context.registerReceiver(receiver, filter);

		return receiver;
	}

	@SuppressWarnings("static-access")
	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.debug("HeadsetPlugReceiver", intent.getAction());

		String action = intent.getAction();

		if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
			int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
					BluetoothHeadset.STATE_DISCONNECTED);
		} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {

			// Without a state extra the broadcast is ignored. State 0 means unplugged and 1
			// plugged; any other value changes nothing.
			if (intent.hasExtra("state")) {
				// On unplug the route is re-evaluated for Bluetooth rather than set to one fixed
				// output.
				if (intent.getIntExtra("state", 0) == 0) {
					// init routes
					PhoneAudioManager.getInstance(context).refreshBluetoothRoute();
					BaseCallView.sendRefreshBroadcast(context);
				} else if (intent.getIntExtra("state", 0) == 1) {
					PhoneAudioManager.getInstance(context).routeToReceiver();
					BaseCallView.sendRefreshBroadcast(context);
				}
			}
		} else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
			Logger.debug(
					"HeadsetPlugReceiver",
					"audio state:"
							+ intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
									BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
							+ "  isBlueToothHeadsetOn:"
							+ PhoneAudioManager.getInstance().isBluetoothScoOn());

		} else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
			// A missing extra reads as disconnected, so such an update takes the disconnect path.
			int scoState = intent.getIntExtra(
					AudioManager.EXTRA_SCO_AUDIO_STATE,
					AudioManager.SCO_AUDIO_STATE_DISCONNECTED);

			Logger.debug("HeadsetPlugReceiver",
					"Bluetooth sco state changed : " + scoState);
			// Only connected and disconnected change routing; connecting is just logged and sends
			// no refresh.
			if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
				Logger.debug("HeadsetPlugReceiver",
						"Bluetooth sco state changed CONNECTED: " + scoState);
				PhoneAudioManager.getInstance(context).onBluetoothScoConnected();
				BaseCallView.sendRefreshBroadcast(context);
			} else if (scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
				Logger.debug("HeadsetPlugReceiver",
						"Bluetooth sco state changed DISCONNECTED: "
								+ scoState);
				PhoneAudioManager.getInstance(context).onBluetoothScoDisconnected();
				BaseCallView.sendRefreshBroadcast(context);
			} else if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
				Logger.debug("HeadsetPlugReceiver",
						"Bluetooth sco state changed CONNECTING: " + scoState);
			}
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			Logger.info("HeadsetPlugReceiver",
					"Bluetooth Received Event ACTION_ACL_DISCONNECTED");
			// An ACL link drop runs the same handling as SCO disconnect, even if no SCO update
			// arrives.
			PhoneAudioManager.getInstance(context).onBluetoothScoDisconnected();
			BaseCallView.sendRefreshBroadcast(context);
		} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
			Logger.info("HeadsetPlugReceiver",
					"Bluetooth Received Event ACTION_ACL_CONNECTED");
			// Likewise, an ACL link coming up runs the SCO-connected handling.
			PhoneAudioManager.getInstance(context).onBluetoothScoConnected();
			BaseCallView.sendRefreshBroadcast(context);
		} else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
				.equals(action)) {
			// Only STATE_CONNECTED reinitialises the Bluetooth profile; other states, including a
			// missing extra, are only logged.
			int state = intent.getIntExtra(
					BluetoothAdapter.EXTRA_CONNECTION_STATE,
					BluetoothAdapter.STATE_DISCONNECTED);

			Logger.info("HeadsetPlugReceiver", "Bluetooth state changed: "
					+ state);
			if (state == BluetoothAdapter.STATE_CONNECTED) {
				PhoneAudioManager.getInstance(context).initBluetoothProfile();
				BaseCallView.sendRefreshBroadcast(context);
			}

		}
	}
}
