/*
 * Background task that scales a bitmap to a square of the fragment's maximum photo dimension,
 * encodes it to bytes and sends the bytes to the fragment handler with what 1002.
 */
package com.garnelio.contacts.ui;

import android.graphics.Bitmap;
import android.os.Message;

import com.garnelio.contacts.ContactFileUtil;

class PhotoScaleRunnable implements Runnable {
    final ContactsEditFragment fragment;
    private final Bitmap bitmap;

    PhotoScaleRunnable(ContactsEditFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            int size = fragment.getMaxPhotoDimension();
            // Both sides get the same size, so a non-square photo is stretched; for example
            // 800x600 with size 96 becomes 96x96, and false turns filtering off.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, false);

            byte[] bytes = ContactFileUtil.bitmapToBytes(scaled);

            Message msg = Message.obtain(fragment.handler, 1002);

            msg.obj = bytes;
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
