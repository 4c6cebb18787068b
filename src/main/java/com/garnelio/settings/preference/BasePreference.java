/*
 * Base preference that themes its row background with the theme color and keeps the title
 * left-aligned, with a configurable single-line mode. It also stages a string in memory and writes
 * or reads it under the preference key. When the preference is not persistent, it briefly turns
 * the persistent flag on so storage is reached anyway. Nothing is written until
 * savePersistentValue is called after setValue.
 */
package com.garnelio.settings.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.Settings2;

/**
 * The base implementation for the application preferences. The main function is the theme show up.
 */
public class BasePreference extends Preference {
	
	private TextView titleView;
	
	private boolean singleLine = false;
	
	private String persistValue = null;

	public BasePreference(Context context) {
		super(context);
		
	}

	public BasePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public BasePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Writes only when a value was staged and a key exists. For a non-persistent preference the
	 * flag is turned on around the write and restored to false afterwards, because the framework
	 * skips persistence while it is off.
	 */
	public void savePersistentValue() {
		if (persistValue != null && hasKey()) {
			if (isPersistent()) {
				persistString(persistValue);
			} else {
				setPersistent(true);
				persistString(persistValue);
				setPersistent(false);
			}
		}
	}
	
	public void setValue(String value) {
		persistValue = value;
	}
	
	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
		if(titleView != null)
			titleView.setSingleLine(this.singleLine);
	}
	
	/**
	 * Returns defVal unchanged when there is no key or nothing is stored under it; the persistent
	 * flag is handled the same way as in savePersistentValue.
	 */
	public String getValue(String defVal) {
		if (hasKey()) {
			if (isPersistent()) {
				defVal = getPersistedString(defVal);
			} else {
				setPersistent(true);
				defVal = getPersistedString(defVal);
				setPersistent(false);
			}
		}
		return defVal;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		
		// apply theme color and background
		int themeColor = Settings2.ThemeSettings.getThemeColor(getContext());
		int transparent = getContext().getResources().getColor(DrawableUtils.getThemeResourceId(getContext(), R.attr.list_item_bg));
		ImageLoader.getInstance().setBackground(view,
				DrawableUtils.createColorStateDrawable(getContext(), themeColor, transparent));

		titleView = (TextView) view.findViewById(android.R.id.title);
		if (titleView != null) {
			titleView.setSingleLine(singleLine);
			titleView.setGravity(Gravity.LEFT);
		}
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		Log.d("sss", "onCreateView");
		return super.onCreateView(parent);
	}



}
