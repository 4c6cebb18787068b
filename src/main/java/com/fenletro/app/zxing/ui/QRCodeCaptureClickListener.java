/*
 * Starts the camera capture screen when the camera is ready, and shows a toast when it is not.
 */
package com.fenletro.app.zxing.ui;

import android.content.Intent;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;

class QRCodeCaptureClickListener implements View.OnClickListener {

	final QRCodeActivity activity;

	QRCodeCaptureClickListener(QRCodeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (!activity.cameraReady) {
			CommonUtils.showToast(activity,
					activity.getString(R.string.camera_unready));
		} else {
			Intent cIntent = new Intent();
			cIntent.setClass(activity, MipcaCaptureActivity.class);
			cIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1 is the code the activity sees when this capture returns a result.
			activity.startActivityForResult(cIntent, 1);
			// Clearing the flag makes later taps show the toast until the activity marks the
			// camera ready again.
			activity.cameraReady = false;

		}
	}

}
