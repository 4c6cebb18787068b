/*
 * Opens the image picker on a tap, and drops taps that come in a rapid double click.
 */
package com.fenletro.app.zxing.ui;

import android.view.View;

import com.garnelio.common.CommonUtils;

class QRCodeScanClickListener implements View.OnClickListener {

	final QRCodeActivity activity;

	QRCodeScanClickListener(QRCodeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		activity.openImagePicker();
	}

}
