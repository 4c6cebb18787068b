/*
 * Hides the number pad on a swipe detected by SwipeGestureListener. Swipe cancels and item swipes
 * do nothing.
 */
package com.garnelio.phone.conference.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.garnelio.common.view.SwipeGestureListener;

class TouchDismissListener extends SwipeGestureListener {
    final NewAddMemberActivity activity;

    TouchDismissListener(NewAddMemberActivity newAddMemberActivity, Activity activity) {
        super(activity);
        this.activity = newAddMemberActivity;
    }

    @Override
    public void onSwipe(MotionEvent motionEvent, int intArgs, int intArgs1) {
        // Undoes AddressClickListener, which shows the pad.
        this.activity.setNumpadVisible(false);
    }

    @Override
    public void onSwipeCancel() {
    }

    @Override
    public void onItemSwipe(View view, int intArgs) {
    }
}
