/*
 * Builds a drawable through CallActivity.access$1100 with the stored size and rounding. It then
 * posts a SetImageTask to the activity handler, so the ImageView is updated on that handler's
 * thread rather than wherever run executed.
 */
package com.garnelio.phone.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageLoadTask
  implements Runnable
{
  private final int width;
  private final int height;
  private final boolean rounded;
  private final ImageView imageView;
  final CallActivity activity;

  ImageLoadTask(CallActivity callActivity, int iconWidth, int iconHeight, boolean roundIcon, ImageView view)
  {
    activity = callActivity;
    width = iconWidth;
    height = iconHeight;
    rounded = roundIcon;
    imageView = view;
  }

  @Override
  public void run()
  {
    Drawable drawable = CallActivity.access$1100(activity, width, height, rounded);
    activity.handler.post(new SetImageTask(this, imageView, drawable));
  }
}
