/*
 * Runs on the Numpad's Handler thread and passes one prebuilt key background to
 * ImageLoader.applyDrawable for a single Digit. NumpadDigitDrawableLoader posts one of these for
 * each run.
 */
package com.garnelio.phone.ui;

import android.graphics.drawable.Drawable;

import com.garnelio.common.image.ImageLoader;

class NumpadDigitDrawableApplier implements Runnable {
	final NumpadDigitDrawableLoader loader;
	private final Drawable drawable;
	private final Digit digit;

	NumpadDigitDrawableApplier(NumpadDigitDrawableLoader loader,
			Digit digit, Drawable drawable) {
		this.loader = loader;
		this.digit = digit;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		Digit digit = this.digit;
		Drawable drawable = this.drawable;
		imageLoader.applyDrawable(digit, drawable);
	}
}
