/*
 * Forwards a click on one view to the ImageView given at construction, so both views trigger the
 * same action.
 */
package com.garnelio.phone.conference.ui;

import android.view.View;
import android.widget.ImageView;

class ImageButtonClickListener implements View.OnClickListener {
    private final ImageView button;
    final NewAddMemberActivity activity;

    ImageButtonClickListener(NewAddMemberActivity newAddMemberActivity, ImageView imageView) {
        this.activity = newAddMemberActivity;
        this.button = imageView;
    }

    public void onClick(View v) {
        // performClick runs the button's own click listener.
        this.button.performClick();
    }
}
