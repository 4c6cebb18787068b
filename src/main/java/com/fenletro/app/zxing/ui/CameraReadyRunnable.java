/*
 * Run from the capture screen's onPause on a cached pool thread. It starts the camera preview,
 * then broadcasts the camera_ready action with is_ready true, which QRCodeActivity listens for.
 */
package com.fenletro.app.zxing.ui;

import android.content.Intent;

import com.fenletro.app.zxing.camera.CameraManager;

class CameraReadyRunnable implements Runnable
{
  final MipcaCaptureActivity activity;
  
  CameraReadyRunnable(MipcaCaptureActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    CameraManager.getInstance().startPreview();
    Intent intent = new Intent("com.garnelio.camera_ready");
    intent.putExtra("is_ready", true);
    activity.sendBroadcast(intent);
  }
  
}
