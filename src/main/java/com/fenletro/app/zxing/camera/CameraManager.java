/*
 * Keeps one process-wide manager that owns the single Camera, and init must run before getInstance
 * returns anything but null. Callers open the driver on a preview surface, start the preview, then
 * ask for one frame at a time; each frame arrives as a handler message. stopPreview and
 * closeDriver end the cycle. The synchronized methods share the camera and the previewing flag, so
 * a frame request only goes out while the preview runs.
 */
package com.fenletro.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the camera, runs its preview and hands single preview frames to the decoder.
 */
public final class CameraManager
{
  
  /**
   * Null until init runs; later init calls keep the first instance and its context.
   */
  private static CameraManager cameraManager;
  
  private final Context context;
  
  private Camera camera;
  
  private boolean previewing;
  
  public static void init(Context context)
  {
    if (cameraManager == null)
    {
      cameraManager = new CameraManager(context);
    }
  }
  
  public static CameraManager getInstance()
  {
    return cameraManager;
  }
  
  private CameraManager(Context context)
  {
    this.context = context;
  }
  
  public synchronized void openDriver(SurfaceHolder holder) throws IOException
  {
    if (camera == null)
    {
      // Camera.open() returns null when the device has no back-facing camera, and that case
      // becomes an IOException.
      camera = Camera.open();
      if (camera == null)
      {
        throw new IOException("no camera");
      }
      camera.setPreviewDisplay(holder);
      // frames arrive in landscape; DecodeHandler rotates them to portrait
      camera.setDisplayOrientation(90);
    }
  }
  
  public synchronized void closeDriver()
  {
    if (camera != null)
    {
      camera.release();
      camera = null;
      // Releasing the camera ends its preview too, so the flag is reset; a later open and
      // startPreview then start it again.
      previewing = false;
    }
  }
  
  public synchronized void startPreview()
  {
    if (camera != null && !previewing)
    {
      camera.startPreview();
      previewing = true;
    }
  }
  
  public synchronized void stopPreview()
  {
    if (camera != null && previewing)
    {
      // Clearing the one-shot callback before stopping drops any frame request still pending.
      camera.setOneShotPreviewCallback(null);
      camera.stopPreview();
      previewing = false;
    }
  }
  
  /**
   * The next preview frame goes to handler as message what, with its width in arg1 and height in
   * arg2.
   */
  public synchronized void requestPreviewFrame(final Handler handler, final int what)
  {
    // Without a running preview the request is dropped silently, so the handler gets no message
    // and nothing retries.
    if (camera != null && previewing)
    {
      camera.setOneShotPreviewCallback(new Camera.PreviewCallback()
      {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam)
        {
          // The size is read from the camera's parameters when the frame arrives, so arg1 and arg2
          // match the delivered data.
          Camera.Size size = cam.getParameters().getPreviewSize();
          handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
        }
      });
    }
  }
  
  public PlanarYUVLuminanceSource buildFrame(byte[] data, int width, int height)
  {
    // The crop covers the whole frame, from left 0 and top 0 at full width and height, with no
    // horizontal flip.
    return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
  }
  
}
