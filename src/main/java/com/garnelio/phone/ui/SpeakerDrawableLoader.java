package com.garnelio.phone.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.garnelio.common.DrawableUtils;
import com.garnelio.settings.theme.ThemeSettings;

/**
 * Builds the speaker icon on a pool thread for the resource pair chosen by updateSpeakerView, either
 * the Bluetooth icons or the handsfree icons.
 */
class SpeakerDrawableLoader implements Runnable {
	final ActiveCallView owner;
	private final int normalIconRes;
	private final int selectedIconRes;

	SpeakerDrawableLoader(ActiveCallView owner, int normalIconRes,
			int selectedIconRes) {
		this.owner = owner;
		this.normalIconRes = normalIconRes;
		this.selectedIconRes = selectedIconRes;
	}

	@Override
	public void run() {
		Context localContext = owner.context;
		int normalIconRes = this.normalIconRes;
		int selectedIconRes = this.selectedIconRes;
		int key = ThemeSettings.getThemeColor(owner.context);
		Drawable drawable = DrawableUtils
				.createSelectorDrawableWithResource(localContext, normalIconRes,
						selectedIconRes, key);
		Handler handler = owner.handler;
		SpeakerDrawableApplier applier = new SpeakerDrawableApplier(this,
				drawable);
		// The result is handed back through the owner's handler, because the view may only be
		// changed on its own thread.
		handler.post(applier);
	}
}
