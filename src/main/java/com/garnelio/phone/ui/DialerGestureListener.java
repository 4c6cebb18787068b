/*
 * Swipe handling for the dialer: any swipe hides the keyboard, and if the dialer still reports the
 * keyboard visible, the keypad layout and the dialpad are hidden too. Cancelled swipes and item
 * swipes are ignored.
 */
package com.garnelio.phone.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.garnelio.common.view.SwipeGestureListener;

class DialerGestureListener extends SwipeGestureListener {
    final DialerFragment dialer;

    DialerGestureListener(DialerFragment paramDialerFragment, Activity paramActivity) {
        super(paramActivity);
        this.dialer = paramDialerFragment;
    }

    @Override
    public void onSwipeCancel() {
    }

    @Override
    public void onItemSwipe(View paramView, int paramInt) {
    }

    @Override
    public void onSwipe(MotionEvent paramMotionEvent, int toRight, int toLeft) {
        this.dialer.hideKeyboard();
        if (this.dialer.isKeyboardVisible()) {
            // INVISIBLE keeps the layout's space, unlike GONE.
            this.dialer.keyboardLayout.setVisibility(View.INVISIBLE);
            this.dialer.dialerHost.hideDialpad();
        }
    }
}
