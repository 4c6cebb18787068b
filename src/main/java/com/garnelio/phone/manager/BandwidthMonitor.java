/*
 * Process-wide registry of bandwidth listeners, shared package-privately with BandwidthHandler,
 * which polls while the set is non-empty. Removing the last listener lets the loop stop on its
 * next tick.
 */
package com.garnelio.phone.manager;

import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

public class BandwidthMonitor {

	private static BandwidthMonitor instance;
	Handler handler = new BandwidthHandler(this);
	Set<BandwidthListener> listeners = new HashSet<BandwidthListener>();

	private BandwidthMonitor() {
	}

	public static BandwidthMonitor getInstance() {
		if (instance == null) {
			instance = new BandwidthMonitor();

		}
		return instance;
	}

	public void removeListener(BandwidthListener listener) {
		listeners.remove(listener);
	}

	public void addListener(BandwidthListener listener, int sessionId) {
		// Each new listener cancels any pending poll and posts one at once, so polling then
		// follows the latest sessionId. Adding a listener that is already present changes nothing.
		if (!listeners.contains(listener)) {
			listeners.add(listener);

			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = sessionId;
			handler.removeMessages(0);
			handler.sendMessage(msg);

		}
	}

}
