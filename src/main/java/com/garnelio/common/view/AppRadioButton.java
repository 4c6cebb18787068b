/*
 * Radio button whose button image is built by StateDrawables from the on and off radio resources.
 * The image is set in each constructor and rebuilt when BlfManager reports theme value 0. The view
 * joins BlfManager's listeners on attach and leaves them on detach, so its registration follows
 * the window lifetime.
 */
package com.garnelio.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.garnelio.R;
import com.garnelio.common.StateDrawables;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;

public class AppRadioButton extends RadioButton implements SettingsListener {

	public AppRadioButton(Context context) {
		super(context);
		updateButtonDrawable();
	}
	
	public AppRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateButtonDrawable();
	}
	
	public AppRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		updateButtonDrawable();
	}
	
	/**
	 * 更新当前控件套用的主题背景.
	 */
	private void updateButtonDrawable() {
		Drawable drawable = StateDrawables.createCheckableDrawable(getContext(), R.drawable.radio_btn_on, R.drawable.radio_btn_off, false);
		setButtonDrawable(drawable);
	}
	
	@Override
	public void onColorChanged(int newTheme) {
		// Any other theme value keeps the existing image.
		if (newTheme == 0) {
			updateButtonDrawable();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with removeListener in onDetachedFromWindow; keep both calls together when
		// changing either.
		BlfManager.addListener(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BlfManager.removeListener(this);
	}
}
