package com.fenletro.app.zxing.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the capture screen's camera_ready broadcast, so the scan button may open it again.
 */
class CameraReadyReceiver extends BroadcastReceiver
{
  final QRCodeActivity activity;
  
  CameraReadyReceiver(QRCodeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A broadcast without the extra counts as not ready.
    activity.cameraReady = intent.getBooleanExtra("is_ready", false);
  }
  
}
