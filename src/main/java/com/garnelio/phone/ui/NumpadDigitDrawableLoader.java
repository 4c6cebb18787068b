/*
 * Builds a selector drawable over the keypad background, tinted with the current theme colour, for
 * one Digit of a Numpad. It then posts a NumpadDigitDrawableApplier through the Numpad's Handler,
 * so the drawable is set on the Digit on that Handler's thread.
 */
package com.garnelio.phone.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.settings.theme.ThemeSettings;

class NumpadDigitDrawableLoader implements Runnable {
	final Numpad numpad;
	private final Digit digit;

	NumpadDigitDrawableLoader(Numpad numpad, Digit digit) {
		this.numpad = numpad;
		this.digit = digit;
	}

	@Override
	public void run() {
		Context localContext = numpad.getContext();
		int bg = R.drawable.audio_call_keypad_bg;
		int color = -1;
		int key = ThemeSettings.getThemeColor(numpad.getContext());
		Drawable drawable = DrawableUtils.createSelectorDrawable(localContext,
				color, bg, key);
		Handler handler = numpad.handler;
		NumpadDigitDrawableApplier applier = new NumpadDigitDrawableApplier(
				this, digit, drawable);
		handler.post(applier);
	}
}
