/*
 * Owns the looper thread that decoding runs on. The constructor packs the wanted formats, the
 * optional character set and the result-point callback into a hints table. run then prepares a
 * looper, builds a DecodeHandler with those hints, releases the latch and loops, while getHandler
 * blocks callers until that handler exists.
 */
package com.fenletro.app.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.fenletro.app.zxing.ui.MipcaCaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程
 */
final class DecodeThread extends Thread
{
  
  private final MipcaCaptureActivity activity;
  
  private final Hashtable<DecodeHintType, Object> hints;
  
  private Handler handler;
  
  private final CountDownLatch handlerInitLatch;
  
  DecodeThread(MipcaCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
      String characterSet, ResultPointCallback resultPointCallback)
  {
    
    this.activity = activity;
    handlerInitLatch = new CountDownLatch(1);
    
    hints = new Hashtable<DecodeHintType, Object>(3);
    
    // With null or empty formats, the default is the nine one-dimensional formats plus QR Code and
    // Data Matrix, eleven in all.
    if (decodeFormats == null || decodeFormats.isEmpty())
    {
      decodeFormats = new Vector<BarcodeFormat>();
      decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
      decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
      decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
    }
    
    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    // Hashtable rejects null values, so the character set is only added when one is given.
    if (characterSet != null)
    {
      hints.put(DecodeHintType.CHARACTER_SET, characterSet);
    }
    hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
  }
  
  Handler getHandler()
  {
    try
    {
      handlerInitLatch.await();
    }
    catch (InterruptedException ie)
    {
    }
    return handler;
  }
  
  @Override
  public void run()
  {
    Looper.prepare();
    handler = new DecodeHandler(activity, hints);
    handlerInitLatch.countDown();
    Looper.loop();
  }
  
}
