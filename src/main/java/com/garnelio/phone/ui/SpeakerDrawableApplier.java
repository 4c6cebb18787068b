/*
 * Posted by SpeakerDrawableLoader through the owner's Handler. It sets the speaker button's icon,
 * through ImageLoader.applyDrawable, to the Bluetooth or handsfree selector that updateSpeakerView
 * chose.
 */
package com.garnelio.phone.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garnelio.common.image.ImageLoader;

class SpeakerDrawableApplier implements Runnable {
	final SpeakerDrawableLoader loader;
	private final Drawable speakerDrawable;

	SpeakerDrawableApplier(SpeakerDrawableLoader loader,
			Drawable speakerDrawable) {
		this.loader = loader;
		this.speakerDrawable = speakerDrawable;
	}

	@Override
	public void run() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageView imageView = loader.owner.speakerView;
		Drawable drawable = speakerDrawable;
		imageLoader.applyDrawable(imageView, drawable);
	}
}
