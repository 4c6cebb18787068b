package com.garnelio.common.image;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a drawable as a view's background (setBackground from API 16, setBackgroundDrawable before)
 * and an intent's clip data; the other names are the ones its callers use for the same call.
 */
public class ImageLoader {

	/**
	 * One shared instance, created eagerly; it holds no state.
	 */
	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void setBackground(View view, Drawable drawable) {
		// View.setBackground exists from API 16; older devices use the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	public void display(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public void applyDrawable(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public void setDrawable(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public void setImage(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public void applyBackground(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public void loadBackground(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public void setClipData(Intent intent, ClipData clipData) {
		// Intent.setClipData exists from API 16; on older devices the clip data is not set.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			intent.setClipData(clipData);
		}
	}

}
