/*
 * Builds a selector drawable of the given size in the stored theme colour. It then posts the
 * drawable to owner's handler, where BackgroundSetRunnable applies it to the speaker icon.
 */
package com.garnelio.phone.conference.ui;

import android.graphics.drawable.Drawable;

import com.garnelio.common.DrawableUtils;

class BackgroundLoadRunnable implements Runnable {

    private final int width;
    private final int height;
    final ConferenceView owner;

    BackgroundLoadRunnable(ConferenceView owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The drawable is built inside run, and only applying it goes through owner.handler.
        Drawable drawable = DrawableUtils.createSelectorDrawableWithResource(owner.getContext(), width, height, com.garnelio.settings.theme.ThemeSettings.getStoredDefaultColor(owner.getContext()));
        owner.handler.post(new BackgroundSetRunnable(this, drawable));
    }
}
