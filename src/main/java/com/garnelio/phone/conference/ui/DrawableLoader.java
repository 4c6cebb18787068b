/*
 * Builds the hold, delete and mute state drawables plus a key-pressed color drawable for the
 * current theme, then posts them with the theme to the conference view's handler as a
 * ThemeApplyRunnable. The work happens inside run, so whoever executes this Runnable decides which
 * thread builds the drawables. The view itself is used only for its context and its handler.
 */
package com.garnelio.phone.conference.ui;

import android.graphics.drawable.Drawable;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.settings.Settings2;

class DrawableLoader implements Runnable {
	final ConferenceView conferenceView;

	DrawableLoader(ConferenceView conferenceView) {
		this.conferenceView = conferenceView;
	}

	@Override
	public void run() {
		try {
			// The theme is read once here and shared by the three state drawables; the key-pressed
			// drawable below reads the theme setting again.
			final int theme = Settings2.ThemeSettings
					.getTheme(conferenceView.getContext());
			final Drawable holdSelector = DrawableUtils
					.createEnabledDrawable(conferenceView.getContext(),
							R.drawable.audio_call_hold_normal,
							R.drawable.audio_call_hold_selected,
							R.drawable.audio_call_hold_disabled, theme);
			final Drawable deleteSelector = DrawableUtils.createEnabledDrawable(
					conferenceView.getContext(),
					R.drawable.conf_delete_mode_normal,
					R.drawable.conf_delete_mode_selected,
					R.drawable.conf_delete_mode_disabled, theme);
			final Drawable muteSelector = DrawableUtils.createEnabledDrawable(
					conferenceView.getContext(), R.drawable.mute_mode_normal,
					R.drawable.mute_mode_selected,
					R.drawable.mute_mode_disabled, theme);
			final Drawable keyPressed = DrawableUtils
					.createColorDrawable(conferenceView.getContext(),
							Settings2.ThemeSettings
									.getTheme(conferenceView.getContext()));
			// apply the loaded drawables on the UI thread
			conferenceView.handler.post(new ThemeApplyRunnable(this, holdSelector,
					deleteSelector, muteSelector, theme, keyPressed));
		} catch (Exception e) {
			// Any failure while building is only printed, so nothing is posted and the view keeps
			// the drawables it already had.
			e.printStackTrace();
		}
	}
}
