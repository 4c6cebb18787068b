/*
 * Handles headset profile proxy callbacks for PhoneAudioManager, writing the proxy and the
 * bluetoothScoOn flag straight into its package-visible fields. Connecting routes audio to
 * Bluetooth only while LineStatusManager reports an active line. Disconnecting clears both fields
 * and sends audio back to the receiver.
 */
package com.garnelio.phone.audio;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import com.garnelio.common.Logger;
import com.garnelio.phone.base.LineStatusManager;

class BluetoothHeadsetListener implements BluetoothProfile.ServiceListener{		
	final PhoneAudioManager manager;
	
	BluetoothHeadsetListener(PhoneAudioManager manager){
		this.manager = manager;
	}
	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy){
		if(profile == BluetoothHeadset.HEADSET){
			manager.bluetoothHeadset = (BluetoothHeadset) proxy;
			manager.bluetoothScoOn = true;
            Logger.log("Bluetooth headset connected");
			// With no active line the proxy is only kept for later routing.
			if(LineStatusManager.getInstance().hasAnyActiveLine()){
				manager.routeAudioToBluetooth();
			}
		}
	}
	@Override
	public void onServiceDisconnected(int profile) {
		if (profile == BluetoothHeadset.HEADSET) {
			manager.bluetoothHeadset = null;
			manager.bluetoothScoOn = false;
            Logger.log("Bluetooth headset disconnected");
			manager.routeToReceiver(); 
		}
	}
}
