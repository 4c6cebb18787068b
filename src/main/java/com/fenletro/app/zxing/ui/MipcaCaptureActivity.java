/*
 * Camera scanning screen that returns a decoded text to its caller. Camera setup waits for the
 * preview surface: surfaceCreated, or onResume when the surface survived a pause, calls
 * initCamera, which opens the camera driver and creates the CaptureController. getHandler exposes
 * that controller, so decode results posted by DecodeHandler reach it. handleDecode cancels the
 * inactivity timer, beeps or vibrates, stores the text under the "result" extra and finishes.
 * onPause quits the controller and hands the preview restart to a background CameraReadyRunnable.
 */
package com.fenletro.app.zxing.ui;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.decode.CaptureController;
import com.fenletro.app.zxing.decode.ShutdownTimer;
import com.fenletro.app.zxing.view.ViewfinderView;
import com.garnelio.BaseActivity;
import com.garnelio.R;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.view.SimpleOptionView;

import java.io.IOException;
import java.util.Vector;

public class MipcaCaptureActivity extends BaseActivity implements SurfaceHolder.Callback
{
  
  /**
   * Null until initCamera succeeds and again after onPause, so getHandler can return null.
   */
  private CaptureController captureController;
  
  /**
   * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to init
   * the camera itself or wait for surfaceCreated.
   */
  private boolean hasSurface;
  
  private Vector<BarcodeFormat> decodeFormats;
  
  private String characterSet;
  
  private ShutdownTimer inactivityTimer;
  
  private MediaPlayer mediaPlayer;
  
  private boolean playBeep;
  
  private boolean vibrate;
  
  // --------View---------
  private ViewfinderView viewfinderView;
  
  private SimpleOptionView optionView;
  
  private Toast toast;
  
  private void showToast(int msgId)
  {
    toast.setText(msgId);
    toast.show();
  }
  
  private void initCamera(SurfaceHolder surfaceHolder)
  {
    try
    {
      CameraManager.getInstance().openDriver(surfaceHolder);
      
      // After onPause sets the controller to null, a later resume builds a new one.
      if (captureController == null)
      {
        captureController =
            new CaptureController(this, decodeFormats, characterSet);
      }
    }
    catch (Exception e)
    {
      // Any failure to open the camera or build the controller shows a toast and closes the
      // screen.
      e.printStackTrace();
      showToast(R.string.initcamarafail);
      finish();
    }
  }
  
  private void initBeepSound()
  {
    // Skipped when the ringer is not in normal mode. If loading the raw beep fails, mediaPlayer
    // goes back to null, so playBeepAndVibrate plays nothing.
    if (playBeep && mediaPlayer == null)
    {
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnCompletionListener(beepListener);
      
      AssetFileDescriptor file =
          getResources().openRawResourceFd(R.raw.beep);
      try
      {
        mediaPlayer.setDataSource(file.getFileDescriptor(),
            file.getStartOffset(), file.getLength());
        file.close();
        // Both channels play at a tenth of full volume.
        mediaPlayer.setVolume(0.10f, 0.10f);
        mediaPlayer.prepare();
      }
      catch (IOException e)
      {
        mediaPlayer = null;
      }
    }
  }
  
  /**
   * When the beep has finished playing, rewind to queue up another one.
   */
  private final MediaPlayer.OnCompletionListener beepListener =
      new ReplayOnCompletionListener(this);
  
  private void playBeepAndVibrate()
  {
    if (playBeep && mediaPlayer != null)
    {
      mediaPlayer.start();
    }
    
    if (vibrate)
    {
      Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      vibrator.vibrate(200);
    }
  }
  
  public ViewfinderView getViewfinderView()
  {
    return viewfinderView;
  }
  
  /**
   * 处理解码结果
   * 
   * @param result
   * @param barcode
   */
  public void handleDecode(Result result, Bitmap barcode)
  {
    inactivityTimer.cancel();
    playBeepAndVibrate();
    String resultString = result.getText();
    // An empty decoded text shows a failure toast and sets no RESULT_OK, so the caller gets the
    // default cancelled result.
    if (resultString.equals(""))
    {
      showToast(R.string.scan_fail);
    }
    else
    {
      Intent resultIntent = new Intent();
      Bundle bundle = new Bundle();
      // QRCodeActivity reads the text back from this "result" key.
      bundle.putString("result", resultString);
      resultIntent.putExtras(bundle);
      MipcaCaptureActivity.this.setResult(RESULT_OK, resultIntent);
    }
    MipcaCaptureActivity.this.finish();
  }
  
  public Handler getHandler()
  {
    return captureController;
  }
  
  public void drawViewfinder()
  {
    viewfinderView.drawViewfinder();
  }
  
  @Override
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    
    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    
    setContentView(R.layout.qrcode_activity_capture);
    CameraManager.init(getApplication());
    viewfinderView =
        (ViewfinderView) findViewById(R.id.viewfinder_view);
    optionView =
        (SimpleOptionView) findViewById(R.id.simple_option);
    optionView.setTitle(R.string.qr_code_scan);
    optionView.setBackOption(true);
    
    hasSurface = false;
    inactivityTimer = new ShutdownTimer(this);
  }
  
  @Override
  protected void onDestroy()
  {
    inactivityTimer.shutdown();
    super.onDestroy();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    if (captureController != null)
    {
      captureController.quit();
      captureController = null;
    }
    // The preview restart and the camera_ready broadcast run on a cached pool thread, off the main
    // thread.
    ThreadPools.executeCached(new CameraReadyRunnable(this));
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    
    SurfaceView surfaceView =
        (SurfaceView) findViewById(R.id.preview_view);
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    if (hasSurface)
    {
      // The activity was paused but not stopped, so the surface still
      // exists. Therefore
      // surfaceCreated() won't be called, so init the camera here.
      initCamera(surfaceHolder);
    }
    else
    {
      // Install the callback and wait for surfaceCreated() to init the
      // camera.
      surfaceHolder.addCallback(this);
    }
    
    // Nothing in this class assigns these anything but null, so CaptureController is always given
    // null formats and charset.
    decodeFormats = null;
    characterSet = null;
    
    playBeep = true;
    AudioManager audioService =
        (AudioManager) getSystemService(AUDIO_SERVICE);
    // Silent and vibrate ringer modes turn the beep off; vibration stays on in every mode.
    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
    {
      playBeep = false;
    }
    initBeepSound();
    vibrate = true;
    
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width,
      int height)
  {
  }
  
  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    // The guard stops a second initCamera if surfaceCreated fires while the flag is already set.
    if (!hasSurface)
    {
      hasSurface = true;
      initCamera(holder);
    }
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // Clearing the flag makes the next surfaceCreated initialise the camera again.
    hasSurface = false;
  }
  
}
