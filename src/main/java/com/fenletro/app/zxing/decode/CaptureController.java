/*
 * Runs the scan loop as a Handler. The constructor starts the decode thread and the preview, then
 * asks for the first frame, which is sent to the decode thread's handler as R.id.decode. Replies
 * come back here: a success hands the Result to the activity, and a failure requests the next
 * frame, so frames are requested one at a time. quit tears down in order: the preview, then the
 * decode thread, then queued replies, then the camera.
 */
package com.fenletro.app.zxing.decode;

import android.os.Handler;
import android.os.Message;

import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.ui.MipcaCaptureActivity;
import com.garnelio.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the capture: starts the decode thread and the preview, feeds preview frames to the decoder
 * until one decodes, then hands the result to the activity.
 */
public final class CaptureController extends Handler
{
  
  private final MipcaCaptureActivity activity;
  
  private final DecodeThread decodeThread;
  
  public CaptureController(MipcaCaptureActivity activity,
      Vector<BarcodeFormat> decodeFormats, String characterSet)
  {
    this.activity = activity;
    decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
        activity.getViewfinderView());
    decodeThread.start();
    // The preview must be running first, because requestPreviewFrame does nothing otherwise.
    CameraManager.getInstance().startPreview();
    CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    activity.drawViewfinder();
  }
  
  @Override
  public void handleMessage(Message message)
  {
    if (message.what == R.id.decode_succeeded)
    {
      // No new frame is requested after a success, so scanning stops here.
      activity.handleDecode((Result) message.obj, null);
    }
    else if (message.what == R.id.decode_failed)
    {
      CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }
  }
  
  public void quit()
  {
    CameraManager.getInstance().stopPreview();
    // The preview is already stopped, so no new frame reaches the decode thread before it takes
    // the quit message. join then waits for it to end; an interrupt ends the wait early and
    // teardown goes on.
    Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
    try
    {
      decodeThread.join();
    }
    catch (InterruptedException e)
    {
    }
    // Drops replies the decode thread posted before quitting, so no result or retry is handled
    // after teardown.
    removeMessages(R.id.decode_succeeded);
    removeMessages(R.id.decode_failed);
    CameraManager.getInstance().closeDriver();
  }
  
}
