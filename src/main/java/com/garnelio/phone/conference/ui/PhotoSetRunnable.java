/*
 * Sets the photo loaded by PhotoLoadRunnable on the MemberView that asked for it, reached through
 * owner.owner.
 */
package com.garnelio.phone.conference.ui;

import android.graphics.Bitmap;

class PhotoSetRunnable implements Runnable {

    private final Bitmap photo;
    final PhotoLoadRunnable owner;

    PhotoSetRunnable(PhotoLoadRunnable owner, Bitmap photo) {
        this.owner = owner;
        this.photo = photo;
    }

    @Override
    public void run() {
        owner.owner.setPhoto(this.photo);
    }
}
