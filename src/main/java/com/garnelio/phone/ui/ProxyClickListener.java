/*
 * Forwards clicks from the view this listener is set on to proxyView through performClick, which
 * runs proxyView's own click listener.
 */
package com.garnelio.phone.ui;

import android.view.View;
import android.widget.ImageView;

class ProxyClickListener implements View.OnClickListener {
	final TransferActivity activity;
	private final ImageView proxyView;

	ProxyClickListener(TransferActivity activity, ImageView proxyView) {
		this.activity = activity;
		this.proxyView = proxyView;
	}

	@Override
	public void onClick(View v) {
		proxyView.performClick();
	}
}
