/*
 * Callback that BandwidthHandler calls with each bandwidth reading it polls.
 */
package com.garnelio.phone.manager;

public interface BandwidthListener {

	void onBandwidthChanged(BandwidthInfo info);
}
