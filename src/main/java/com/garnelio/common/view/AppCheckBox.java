/*
 * Check box whose button image comes from StateDrawables, built with the selected and normal check
 * box resources. The image is built in each constructor and rebuilt when BlfManager reports a
 * theme value of 0. The view registers with BlfManager when it is attached to a window and
 * unregisters when it is detached. It also copies its checked state into its selected state.
 */
package com.garnelio.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.garnelio.R;
import com.garnelio.common.StateDrawables;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;

public class AppCheckBox extends CheckBox implements SettingsListener {

	public AppCheckBox(Context context) {
		super(context);
		updateButtonDrawable();
	}

	public AppCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateButtonDrawable();
	}

	public AppCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateButtonDrawable();
	}

	/**
	 * 更新当前控件套用的主题背景.
	 */
	private void updateButtonDrawable() {
		Drawable drawable = StateDrawables.createCheckableDrawable(getContext(), R.drawable.check_box_selected,
				R.drawable.check_box_normal, true);
		setButtonDrawable(drawable);
	}

	@Override
	public void onColorChanged(int newTheme) {
		// Theme values other than 0 leave the current button image in place.
		if (newTheme == 0) {
			updateButtonDrawable();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		BlfManager.addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BlfManager.removeListener(this);
	}
	
	/**
	 * 同步选中状态与勾选状态.
	 */
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setSelected(checked);
	}
}
