/*
 * Applies the drawable built by BackgroundLoadRunnable to the speaker icon of the ConferenceView
 * that started the load.
 */
package com.garnelio.phone.conference.ui;

import android.graphics.drawable.Drawable;

import com.garnelio.common.image.ImageLoader;

class BackgroundSetRunnable implements Runnable {

    private final Drawable drawable;
    final BackgroundLoadRunnable owner;

    BackgroundSetRunnable(BackgroundLoadRunnable owner, Drawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // Reaches the view through owner.owner, the loader's ConferenceView.
        ImageLoader.getInstance().setDrawable(owner.owner.speakerIcon, this.drawable);
    }
}
