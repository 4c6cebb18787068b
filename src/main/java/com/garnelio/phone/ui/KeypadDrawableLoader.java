/*
 * Builds the call screen's themed button drawables in a ThreadPools task started by the
 * ActiveCallView constructor. It then posts one KeypadDrawableApplier through the owner's Handler,
 * which sets them on the views. The theme colour is read once and passed to every builder. Mute,
 * transfer, conference and home get selector drawables over the shared keypad background. Hold,
 * keypad and more are each built from a normal, a selected and a disabled resource. If any step
 * throws, the trace is printed and no applier is posted, so none of the drawables are applied.
 */
package com.garnelio.phone.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.settings.theme.ThemeSettings;

class KeypadDrawableLoader implements Runnable {
	final ActiveCallView owner;

	KeypadDrawableLoader(ActiveCallView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			int key = ThemeSettings.getThemeColor(owner.context);
			int rid = R.drawable.audio_call_keypad_bg;
			// Mute is built with createSelectorDrawableWithResource, while transfer, conference
			// and home use createSelectorDrawable, all with the same background and colour.
			Drawable mute = DrawableUtils.createSelectorDrawableWithResource(owner.context, -1, rid, key);
			rid = R.drawable.audio_call_keypad_bg;
			Drawable transfer = DrawableUtils.createSelectorDrawable(owner.context, -1, rid, key);
			rid = R.drawable.audio_call_keypad_bg;
			Drawable conf = DrawableUtils.createSelectorDrawable(owner.context, -1, rid, key);
			rid = R.drawable.audio_call_keypad_bg;
			Drawable home = DrawableUtils.createSelectorDrawable(owner.context, -1, rid, key);
			rid = R.drawable.audio_call_hold_normal;
			int pressId = R.drawable.audio_call_hold_selected;
			int disableId = R.drawable.audio_call_hold_disabled;
			// Uses createEnabledDrawable because these three buttons are enabled and disabled by
			// setButtonGroupEnable and setKeyPadEnable.
			Drawable hold = DrawableUtils.createEnabledDrawable(owner.context, rid, pressId, disableId, key);
			rid = R.drawable.audio_call_keypad_normal;
			pressId = R.drawable.audio_call_keypad_selected;
			disableId = R.drawable.audio_call_keypad_disabled;
			Drawable keypad = DrawableUtils.createEnabledDrawable(owner.context, rid, pressId, disableId, key);
			rid = R.drawable.audio_call_more_normal;
			pressId = R.drawable.audio_call_more_selected;
			disableId = R.drawable.audio_call_more_disabled;
			Drawable more = DrawableUtils.createEnabledDrawable(owner.context, rid, pressId, disableId, key);
			Drawable selector = DrawableUtils.createColorDrawable(owner.context, key);
			Handler handler = owner.handler;
			// The theme colour is passed on as an int so the applier can build the label colour
			// lists where the labels live.
			KeypadDrawableApplier applier = new KeypadDrawableApplier(this, mute, transfer, conf, home, hold, keypad, more, key, selector);
			handler.post(applier);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
