/*
 * Carries drawables and a colour that were built elsewhere and, when run, sets them all on
 * owner.conferenceView in one pass. The field names differ from the targets. background goes to
 * holdIcon, headerBackground to deleteModeIcon and footerBackground to muteModeIcon, while
 * selector becomes the row selector of soundChannelList.
 */
package com.garnelio.phone.conference.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;

/**
 * Applies a prepared set of theme drawables and a text colour to the views held by owner.conferenceView.
 */
class ThemeApplyRunnable implements Runnable {

    private final Drawable background;
    private final Drawable headerBackground;
    private final Drawable footerBackground;
    private final int textColor;
    private final Drawable selector;
    final DrawableLoader owner;

    ThemeApplyRunnable(DrawableLoader owner, Drawable background, Drawable headerBackground, Drawable footerBackground, int textColor, Drawable selector) {
        this.owner = owner;
        this.background = background;
        this.headerBackground = headerBackground;
        this.footerBackground = footerBackground;
        this.textColor = textColor;
        this.selector = selector;
    }

    @Override
    public void run() {
        // The three icon drawables are applied through ImageLoader rather than through the views'
        // own setters.
        ImageLoader.getInstance().setDrawable(owner.conferenceView.holdIcon, this.background);
        ImageLoader.getInstance().setDrawable(owner.conferenceView.deleteModeIcon, this.headerBackground);
        ImageLoader.getInstance().setDrawable(owner.conferenceView.muteModeIcon, this.footerBackground);
        // Each of the four labels gets its own ColorStateList built from the same pair of colours,
        // textColor and white.
        owner.conferenceView.speakerText.setTextColor(DrawableUtils.createColorStateList(owner.conferenceView.getContext(), this.textColor, Color.WHITE));
        owner.conferenceView.holdText.setTextColor(DrawableUtils.createColorStateList(owner.conferenceView.getContext(), this.textColor, Color.WHITE));
        owner.conferenceView.deleteModeText.setTextColor(DrawableUtils.createColorStateList(owner.conferenceView.getContext(), this.textColor, Color.WHITE));
        owner.conferenceView.muteModeText.setTextColor(DrawableUtils.createColorStateList(owner.conferenceView.getContext(), this.textColor, Color.WHITE));
        // Only the list's row selector changes here; its items are not touched.
        owner.conferenceView.soundChannelList.setSelector(this.selector);
    }
}
