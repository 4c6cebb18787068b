package com.garnelio.settings.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.AppCheckBox;
import com.garnelio.settings.Settings2;

/**
 * A preference with a custom checkbox widget. The check state is kept as a string so that it can
 * be applied again when the view is bound.
 */
public class AppCheckBoxPreference extends Preference {

	private AppCheckBox checkBox;
	/**
	 * Holds the last requested state as "true" or "false", or null if none was set. It is replayed
	 * by onBindView.
	 */
	private String lastCheckedState;
	public View rootView;
	public AppCheckBoxListener checkedListener;

	public AppCheckBoxPreference(Context context) {
		super(context);
		initWidget();
	}

	public AppCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget();
	}

	public AppCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWidget();
	}

	private void initWidget() {
		setWidgetLayoutResource(R.layout.checkbox_layout);
	}

	public void setOnCheckedChangeListener(AppCheckBoxListener listener) {
		checkedListener = listener;
	}

	/**
	 * Set the check state of this preference. If the preference is persistent, the value will be also persisted
	 * to the system.
	 * 
	 * @see android.preference.Preference#isPersistent()
	 * @param checked The new check state.
	 */
	public void setChecked(boolean checked) {
		// Before the view is bound there is no checkbox, so only lastCheckedState is recorded.
		if (checkBox != null) {
			checkBox.setChecked(checked);
			if (isPersistent()) {
				persistBoolean(checkBox.isChecked());
			}
			// fire the check state change event and call the listeners.
			callChangeListener(checkBox.isChecked());

			// fire the listener ourself because this time the check state is changed from outside and the callback is not triggered. 
			if (checked && checkedListener != null)
				checkedListener.onCheckedChanged(this, checkBox.isChecked());
		}
		// This is recorded even when the checkbox exists, so a later rebind applies the same state
		// again.
		lastCheckedState = "" + checked;
	}

	/**
	 * Returns the current check state of this preference.
	 * 
	 * @return True if this preference is checked, false otherwise.
	 */
	public boolean isChecked() {
		if (checkBox == null) {
			return lastCheckedState != null ? Boolean.parseBoolean(lastCheckedState) : getPersistedBoolean(false);
		}
		return checkBox.isChecked();
	}

	/**
	 * Persists the value and notifies change listeners like setChecked, but never calls
	 * checkedListener.
	 */
	public void setCheckedWithoutCallback(boolean checked) {
		Logger.log("setCheckedWithoutCallback " + checked);
		if (checkBox != null) {
			checkBox.setChecked(checked);
			if (isPersistent()) {
				persistBoolean(checkBox.isChecked());
			}
			callChangeListener(checkBox.isChecked());
		}
		lastCheckedState = "" + checked;
	}
	
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		// apply theme color and background
		int themeColor = Settings2.ThemeSettings.getThemeColor(getContext());
		// The list item background colour is resolved from the current theme attribute.
		int transparent = getContext().getResources().getColor(DrawableUtils.getThemeResourceId(getContext(), R.attr.list_item_bg));
		ImageLoader.getInstance().setBackground(view,
				DrawableUtils.createColorStateDrawable(getContext(), themeColor, transparent));

		TextView title = (TextView) view.findViewById(android.R.id.title);
		if (title != null) {
			title.setSingleLine(false);
			title.setGravity(Gravity.LEFT);
		}

		rootView = view;
		// The widget layout must contain R.id.app_checkbox; otherwise the persisted read below
		// throws.
		checkBox = (AppCheckBox) view.findViewById(R.id.app_checkbox);

		// fetch the persisted value.
		if (hasKey() && isPersistent())
			checkBox.setChecked(getPersistedBoolean(false));

		// The pending state wins over the persisted value. Replaying it through setChecked
		// persists it and notifies listeners once, then it is cleared.
		if (lastCheckedState != null) {
			setChecked(Boolean.parseBoolean(lastCheckedState));
			lastCheckedState = null;
		}
	}

	@Override
	protected void onClick() {
		super.onClick();

		// update check state
		checkBox.setChecked(!checkBox.isChecked());
		lastCheckedState = null;

		// persist the value and call the change listeners
		if (isPersistent())
			persistBoolean(checkBox.isChecked());

		// The return value is ignored, so the toggled state stays even if a change listener
		// rejects it.
		callChangeListener(checkBox.isChecked());

		if (checkedListener != null)
			checkedListener.onCheckedChanged(this, checkBox.isChecked());
	}

}
