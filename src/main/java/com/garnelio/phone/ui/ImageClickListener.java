/*
 * Click listener that forwards a click on one view to the given ImageView through performClick, so
 * that the image's own click listener runs.
 */
package com.garnelio.phone.ui;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener implements View.OnClickListener {
    final DialerFragment dialer;
    private final ImageView imageView;

    ImageClickListener(DialerFragment paramDialerFragment, ImageView imageView) {
        this.dialer = paramDialerFragment;
        this.imageView = imageView;
    }

    public void onClick(View view) {
        imageView.performClick();
    }
}
