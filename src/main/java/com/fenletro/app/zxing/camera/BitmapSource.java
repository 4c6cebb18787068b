/*
 * Adapts an Android Bitmap for the zxing decoder. The constructor copies the bitmap's pixels once,
 * and every row or matrix request is passed to an RGBLuminanceSource built from that copy.
 */
package com.fenletro.app.zxing.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * A picked picture as a luminance source for the decoder (zxing's RGBLuminanceSource over the
 * bitmap's pixels).
 */
public final class BitmapSource extends LuminanceSource
{
  
  private final RGBLuminanceSource source;
  
  public BitmapSource(Bitmap bitmap)
  {
    super(bitmap.getWidth(), bitmap.getHeight());
    // The array holds width*height ints in row-major order, and the stride passed to getPixels
    // equals the width. A 640x480 picture gives 307200 ints, with row y starting at y*640.
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
        bitmap.getHeight());
    source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
  }
  
  @Override
  public byte[] getRow(int y, byte[] row)
  {
    return source.getRow(y, row);
  }
  
  @Override
  public byte[] getMatrix()
  {
    return source.getMatrix();
  }
  
}
