/*
 * Second step after NumpadBackgroundTask: when the numpad's handler runs it, it sets the prepared
 * drawable as the digit's background through ImageLoader.
 */
package com.garnelio.phone.ui;

import android.graphics.drawable.Drawable;

import com.garnelio.common.image.ImageLoader;

class ViewBackgroundTask implements Runnable {
    final NumpadBackgroundTask task;
    private final Digit digit;
    private final Drawable drawable;

    ViewBackgroundTask(NumpadBackgroundTask task, Digit digit, Drawable drawable) {
        this.task = task;
        this.digit = digit;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().setBackground(digit, this.drawable);
    }
}
