/*
 * Applies the drawables and colours built by KeypadDrawableLoader to the call screen. The loader
 * builds them in a ThreadPools task and posts this runnable through the owner's Handler, so run
 * executes on that Handler's thread. The mute, transfer, conference, home, hold, keypad and more
 * icons go through ImageLoader.applyDrawable. The four button labels get colour state lists built
 * from the theme colour, and the sound channel list gets the colour drawable as its row selector.
 */
package com.garnelio.phone.ui;

import android.graphics.drawable.Drawable;

import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;

class KeypadDrawableApplier implements Runnable {
	/**
	 * The owning view is reached as loader.owner, so the loader reference is all this needs to
	 * find the target views.
	 */
	final KeypadDrawableLoader loader;
	private final Drawable homeDrawable;
	private final Drawable holdDrawable;
	private final Drawable keypadDrawable;
	private final Drawable moreDrawable;
	private final int textColor;
	private final Drawable selectorDrawable;
	private final Drawable confDrawable;
	private final Drawable muteDrawable;
	private final Drawable transferDrawable;

	KeypadDrawableApplier(KeypadDrawableLoader loader,
			Drawable mute, Drawable transfer,
			Drawable conf, Drawable home,
			Drawable hold, Drawable keypad,
			Drawable more, int textColor,
			Drawable selector) {
		this.loader = loader;
		muteDrawable = mute;
		transferDrawable = transfer;
		confDrawable = conf;
		homeDrawable = home;
		holdDrawable = hold;
		keypadDrawable = keypad;
		moreDrawable = more;
		this.textColor = textColor;
		selectorDrawable = selector;
	}

	@Override
	public void run() {
		ImageLoader.getInstance().applyDrawable(loader.owner.muteView, muteDrawable);
		ImageLoader.getInstance().applyDrawable(loader.owner.transferView, transferDrawable);
		ImageLoader.getInstance().applyDrawable(loader.owner.confView, confDrawable);
		ImageLoader.getInstance().applyDrawable(loader.owner.homeView, homeDrawable);
		ImageLoader.getInstance().applyDrawable(loader.owner.holdView, holdDrawable);
		ImageLoader.getInstance().applyDrawable(loader.owner.keypadView, keypadDrawable);
		ImageLoader.getInstance().applyDrawable(loader.owner.moreView, moreDrawable);
		// Each label gets a new ColorStateList from the same theme colour, so the speaker, hold,
		// keypad and more labels all share one colour scheme.
		loader.owner.speakerText.setTextColor(DrawableUtils
				.createColorStateList(loader.owner.context, textColor, -1));
		loader.owner.holdText.setTextColor(DrawableUtils
				.createColorStateList(loader.owner.context, textColor, -1));
		loader.owner.keypadText.setTextColor(DrawableUtils
				.createColorStateList(loader.owner.context, textColor, -1));
		loader.owner.moreText.setTextColor(DrawableUtils
				.createColorStateList(loader.owner.context, textColor, -1));
		// Sets the sound channel list's row selector to the theme colour drawable.
		loader.owner.soundChannelList.setSelector(selectorDrawable);
	}
}
