package com.garnelio.settings.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.AppSwitch;
import com.garnelio.settings.Settings2;

/**
 * A switch preference that applies the theme background and keeps a clickable flag across rebinds.
 */
public class AppSwitchPreference extends SwitchPreference {

	private AppSwitch switchWidget;

	private boolean clickable = true;

	public AppSwitchPreference(Context context) {
		super(context);
		setWidgetLayoutResource(R.layout.app_switch);
	}

	public AppSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.app_switch);
	}

	public AppSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWidgetLayoutResource(R.layout.app_switch);
	}
	
	/**
	 * Set the switch widget clickable. The value is kept and applied again when the view is bound.
	 * @see android.view.View#setClickable(boolean)
	 */
	public void setSwitchClickable(boolean clickable) {
		// The flag is stored first so that a switch bound later still receives it.
		this.clickable = clickable;
		if (switchWidget != null)
			switchWidget.setClickable(clickable);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		// apply theme color and background
		int themeColor = Settings2.ThemeSettings.getThemeColor(getContext());
		int transparent = getContext().getResources().getColor(DrawableUtils.getThemeResourceId(getContext(), R.attr.list_item_bg));
		ImageLoader.getInstance().setBackground(view,
				DrawableUtils.createColorStateDrawable(getContext(), themeColor, transparent));
		
		TextView title = (TextView)view.findViewById(android.R.id.title);
		if(title != null) {
			title.setSingleLine(false); // for word wrapping.
			title.setGravity(Gravity.LEFT);
		}

		// If the layout has no switch, the clickable flag, persisted value and listener are all
		// skipped.
		switchWidget = (AppSwitch) view.findViewById(R.id.switchWidget);
		if (switchWidget == null)
			return;
		
		switchWidget.setClickable(clickable);

		// read checked state
		{
			// The switch reflects the in-memory checked state, which a keyless or non-persistent
			// preference holds too.
			boolean checked = isChecked();
			switchWidget.setChecked(checked);
		}
		
		// set a listener to catch check change event.
		switchWidget
				.setOnCheckedChangeListener(new AppSwitchChangeListener(this));
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// This mirrors enablement onto the widget, which the base class does not reach once bound.
		if (switchWidget != null)
			switchWidget.setEnabled(enabled);
	}

	@Override
	protected boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}

}
