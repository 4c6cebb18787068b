/*
 * Image view that runs an AnimationDrawable taken from its background or image. It starts the
 * animation when attached to a window, stops and drops it when detached, and replaces it whenever
 * a new background or image is set. The attached flag tells the setters whether to start a newly
 * supplied animation at once or leave it for onAttachedToWindow.
 */
package com.garnelio.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 处理Drawable动画的ImageView.
 */
public class FrameImageView extends ImageView {

	private AnimationDrawable animation;
	/**
	 * True between onAttachedToWindow and onDetachedFromWindow.
	 */
	private boolean attached = false;

	public FrameImageView(Context context) {
		super(context);
	}

	public FrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() instanceof AnimationDrawable) {
			animation = (AnimationDrawable) getBackground();
		}
	}

	public FrameImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getBackground() instanceof AnimationDrawable) {
			animation = (AnimationDrawable) getBackground();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the animation only if it is not already running and its drawable is visible.
		if (animation != null && !animation.isRunning()
				&& animation.isVisible()) {
			animation.start();
		}
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animation != null && animation.isRunning()) {
			animation.stop();
		}
		// Because the field is cleared here, a later re-attach starts nothing until a setter
		// supplies an animation again.
		animation = null;
		attached = false;
	}

	/** @deprecated */
	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		super.setBackgroundDrawable(drawable);
		// Any previous animation is stopped and released before the new drawable is examined, so
		// at most one is tracked.
		if (animation != null) {
			if (animation.isRunning()) {
				animation.stop();
			}
			animation = null;
		}
		if (drawable instanceof AnimationDrawable) {
			animation = (AnimationDrawable) drawable;
			if (attached) {
				animation.start();
			}
		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
		if (animation != null) {
			if (animation.isRunning()) {
				animation.stop();
			}
			animation = null;
		}
		if (getBackground() instanceof AnimationDrawable) {
			animation = (AnimationDrawable) getBackground();
			if (attached) {
				animation.start();
			}
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (animation != null) {
			if (animation.isRunning()) {
				animation.stop();
			}
			animation = null;
		}
		if (getDrawable() instanceof AnimationDrawable) {
			animation = (AnimationDrawable) getDrawable();
			if (attached) {
				animation.start();
			}
		}
	}
}
