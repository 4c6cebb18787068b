/*
 * Forwards each bandwidth reading to its ActiveCallView by writing the upload and download speed
 * strings into its two bandwidth text views. setBandwidthMonitoring adds and removes this
 * listener.
 */
package com.garnelio.phone.ui;

import android.widget.TextView;

import com.garnelio.phone.manager.BandwidthInfo;

class CallBandwidthListener implements
		com.garnelio.phone.manager.BandwidthListener {
	final ActiveCallView owner;

	CallBandwidthListener(ActiveCallView owner) {
		this.owner = owner;
	}

	@Override
	public void onBandwidthChanged(BandwidthInfo bandwidthInfo) {
		TextView uploadView = owner.uploadBandwidthView;
		String upSpeed = bandwidthInfo.getUploadSpeed();
		uploadView.setText(upSpeed);
		TextView downloadView = owner.downloadBandwidthView;
		String downSpeed = bandwidthInfo.getDownloadSpeed();
		downloadView.setText(downSpeed);
	}
}
