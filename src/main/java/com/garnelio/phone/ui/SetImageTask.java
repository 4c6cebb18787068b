/*
 * Sets a prepared drawable on an ImageView; ImageLoadTask posts it to the activity handler, so
 * this runs on that handler's thread.
 */
package com.garnelio.phone.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class SetImageTask
  implements Runnable
{
  private final ImageView image;
  private final Drawable drawable;
  final ImageLoadTask loader;

  SetImageTask(ImageLoadTask loadTask, ImageView view, Drawable icon)
  {
    loader = loadTask;
    image = view;
    drawable = icon;
  }

  @Override
  public void run()
  {
    image.setImageDrawable(drawable);
  }
}
