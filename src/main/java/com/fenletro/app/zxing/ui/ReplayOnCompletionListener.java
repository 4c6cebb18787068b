/*
 * Rewinds the capture screen's beep player to the start after each playback, so the next start()
 * call plays the whole sound again.
 */
package com.fenletro.app.zxing.ui;

import android.media.MediaPlayer;

class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener
{
  final MipcaCaptureActivity activity;
  
  ReplayOnCompletionListener(MipcaCaptureActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCompletion(MediaPlayer mp)
  {
    mp.seekTo(0);
    
  }
  
}
