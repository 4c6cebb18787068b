/*
 * Runs BandwidthMonitor's polling loop: each what-0 message asks the native stack for the
 * bandwidth of the session in arg1 and gives every listener its own BandwidthInfo. The loop keeps
 * going only while the owner's listener set is non-empty.
 */
package com.garnelio.phone.manager;

import android.os.Handler;
import android.os.Message;

import com.garnelio.common.Logger;
import com.garnelio.connect.PhoneJNI;

class BandwidthHandler extends Handler {
	final BandwidthMonitor owner;

	BandwidthHandler(BandwidthMonitor owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (owner.listeners.size() > 0) {
				int[] bandwidth = PhoneJNI.instance().getBandwidth(msg.arg1);
				// Readings whose length is not two are dropped, but the next poll is still
				// scheduled.
				if (bandwidth.length == 2) {
					Logger.log("uploadbandwidth:" + bandwidth[0]
							+ "  downloadbandwidth:" + bandwidth[1]);
					for (BandwidthListener listener : owner.listeners) {
						listener.onBandwidthChanged(new BandwidthInfo(
								bandwidth[0], bandwidth[1]));
					}
				}
				// poll again every second while listeners remain
				owner.handler.sendMessageDelayed(Message.obtain(msg), 1000);
			}
			break;

		default:
			break;
		}
	}
}
