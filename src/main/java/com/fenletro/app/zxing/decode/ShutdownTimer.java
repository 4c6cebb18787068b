/*
 * Posts a one-time task on the main looper as soon as the timer is created; it finishes the
 * activity after the delay. cancel and shutdown both remove that task, and nothing restarts the
 * countdown.
 */
package com.fenletro.app.zxing.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the capture screen after five minutes without a result.
 */
public final class ShutdownTimer
{
  
  /**
   * 5 * 60 * 1000 = 300000 ms; the L suffix makes the product a long.
   */
  private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
  
  private final Handler handler = new Handler(Looper.getMainLooper());
  
  private final Runnable finisher;
  
  public ShutdownTimer(final Activity activity)
  {
    finisher = new Runnable()
    {
      @Override
      public void run()
      {
        activity.finish();
      }
    };
    handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
  }
  
  public void cancel()
  {
    handler.removeCallbacks(finisher);
  }
  
  public void shutdown()
  {
    cancel();
  }
  
}
