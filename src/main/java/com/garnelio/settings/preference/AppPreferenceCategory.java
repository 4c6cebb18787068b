/*
 * Shows a preference category header as a custom-inflated title view, gives it a fixed height from
 * a dimension resource, and paints its text with the current theme color. The color is applied on
 * every bind and again when a theme change for scheme 0 is reported.
 */
package com.garnelio.settings.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.settings.Settings2;

public class AppPreferenceCategory extends PreferenceCategory implements
		Settings2.SettingsListener {

	private TextView titleView;

	public AppPreferenceCategory(Context context) {
		super(context);
	}

	public AppPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppPreferenceCategory(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Does nothing until onCreateView has inflated the title view.
	 */
	private void applyTitleColor() {
		if (titleView != null) {
			int color = Settings2.ThemeSettings.getThemeColor(getContext());
			titleView.setTextColor(color);
		}
	}

	@Override
	public void onColorChanged(int scheme) {
		if (scheme == 0)
			applyTitleColor();
	}

	@Override
	public void onBindView(View view) {
		// The cast below relies on the row root being the TextView that onCreateView returned.
		super.onBindView(view);
		((TextView) view).setHeight(getContext().getResources()
				.getDimensionPixelSize(R.dimen.preference_category_height));
		applyTitleColor();
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		// Requires the preference's context to be an Activity; any other context makes this cast
		// throw ClassCastException.
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		titleView = (TextView) inflater.inflate(
				R.layout.preference_category_holo, null);
		return titleView;
	}

}
