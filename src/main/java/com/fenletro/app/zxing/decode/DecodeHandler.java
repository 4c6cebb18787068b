/*
 * Runs on the decode thread's looper and turns camera frames into barcode results. A decode
 * message carries the frame bytes, with the width in arg1 and the height in arg2. The handler
 * rotates the luminance plane a quarter turn and decodes it with one reused MultiFormatReader,
 * configured from the thread's hints. It then posts decode_succeeded with the Result, or
 * decode_failed, to the capture activity's handler. A quit message stops this thread's looper,
 * which ends DecodeThread.run.
 */
package com.fenletro.app.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.ui.MipcaCaptureActivity;
import com.garnelio.R;

import java.util.Hashtable;

/**
 * 解码处理
 */
final class DecodeHandler extends Handler
{
  private static final String LOG_TAG = DecodeHandler.class.getSimpleName();
  
  private final MipcaCaptureActivity activity;
  
  private final MultiFormatReader reader;
  
  DecodeHandler(MipcaCaptureActivity activity, Hashtable<DecodeHintType, Object> hints)
  {
    reader = new MultiFormatReader();
    reader.setHints(hints);
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
      case R.id.decode:
        decodeFrame((byte[])message.obj, message.arg1, message.arg2);
        break;
      
      case R.id.quit:
        // myLooper is the looper of the thread running this handler, so only the decode thread's
        // loop ends.
        Looper.myLooper().quit();
        break;
      
      default:
        break;
    }
  }
  
  /**
   * 解码图像
   * 
   * @param data
   * @param width
   * @param height
   */
  private void decodeFrame(byte[] data, int width, int height)
  {
    long start = System.currentTimeMillis();
    
    Result result = null;
    
    if (data != null)
    {
      // rotate the frame 90 degrees clockwise
      byte[] rotated = new byte[data.length];
      // Only the first width*height bytes are read, which is the luminance plane. Source pixel (x,
      // y) lands in row x, column height-1-y of the rotated frame; with width 4 and height 2,
      // pixel (0, 0) goes to index 0*2 + 2 - 0 - 1 = 1.
      for (int y = 0; y < height; y++)
      {
        for (int x = 0; x < width; x++)
        {
          rotated[x * height + height - y - 1] = data[x + y * width];
        }
      }
      int tmp = width; // the rotated frame has width and height swapped
      width = height;
      height = tmp;
      
      PlanarYUVLuminanceSource source = CameraManager.getInstance().buildFrame(rotated, width, height);
      BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
      // A thrown ReaderException is swallowed, so result stays null and decode_failed is sent below.
      try
      {
        result = reader.decodeWithState(bitmap);
      }
      catch (ReaderException re)
      {
      }
      finally
      {
        // reset clears the reader's per-decode state for the next frame, while the hints given to
        // setHints stay in place.
        reader.reset();
      }
    }
    
    try
    {
      if (result != null && activity != null && activity.getHandler() != null)
      {
        long end = System.currentTimeMillis();
        Log.d(LOG_TAG, "Found barcode (" + (end - start) + " ms):\n" + result.toString());
        Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, result);
        message.sendToTarget();
      }
      else
      {
        Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
        message.sendToTarget();
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
}
