/*
 * Draws a green square frame centred in the view, and a yellow dot at the last point the decoder
 * reported. Reported points are stored and a redraw is posted, and onDraw reads the stored point.
 */
package com.fenletro.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Draws the scan frame over the camera preview and the points the decoder has found.
 */
public final class ViewfinderView extends View implements ResultPointCallback
{
  
  private final Paint paint = new Paint();
  
  private ResultPoint lastPoint;
  
  public ViewfinderView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(4);
  }
  
  public void drawViewfinder()
  {
    invalidate();
  }
  
  @Override
  public void foundPossibleResultPoint(ResultPoint point)
  {
    // postInvalidate may be called from any thread, unlike invalidate.
    lastPoint = point;
    postInvalidate();
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    // The frame side is three quarters of the shorter view side. For 1080x1920 this gives size
    // 810, left 135 and top 555.
    int size = Math.min(getWidth(), getHeight()) * 3 / 4;
    int left = (getWidth() - size) / 2;
    int top = (getHeight() - size) / 2;
    paint.setColor(Color.GREEN);
    canvas.drawRect(left, top, left + size, top + size, paint);
    if (lastPoint != null)
    {
      paint.setColor(Color.YELLOW);
      // The point's coordinates are drawn as given, with no scaling to the view's size.
      canvas.drawCircle(lastPoint.getX(), lastPoint.getY(), 6, paint);
    }
  }
  
}
