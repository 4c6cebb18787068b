/*
 * Builds a drawable in the theme color for one digit key, then posts a ViewBackgroundTask through
 * the numpad's handler to apply it on that handler's thread.
 */
package com.garnelio.phone.ui;

import android.graphics.drawable.Drawable;

import com.garnelio.common.DrawableUtils;
import com.garnelio.settings.theme.ThemeSettings;

class NumpadBackgroundTask implements Runnable {
    final Numpad numpad;
    private final Digit digit;

    NumpadBackgroundTask(Numpad numpad, Digit digit) {
        this.numpad = numpad;
        this.digit = digit;
    }

    @Override
    public void run() {
        Drawable bg = DrawableUtils.createColorDrawable(this.numpad.getContext(), ThemeSettings.getThemeColor(this.numpad.getContext()));
        this.numpad.handler.post(new ViewBackgroundTask(this, digit, bg));
    }
}
