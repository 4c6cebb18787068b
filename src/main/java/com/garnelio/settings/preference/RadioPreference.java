package com.garnelio.settings.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.AppRadioButton;
import com.garnelio.settings.Settings2;

/**
 * A radio preference that remembers a pending state until its view is bound.
 */
public class RadioPreference extends Preference {

	private AppRadioButton radioButton;
	
	/**
	 * "true" or "false" once set, or null. It is kept so the state survives binds and can be read
	 * before binding.
	 */
	private String pendingValue = null;
	
	public View rootView;
	public OnRadioCheckedListener listener;	

	public RadioPreference(Context context) {
		super(context);
		initWidget();
	}

	public RadioPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget();
	}

	public RadioPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWidget();
	}

	private void initWidget() {
		setWidgetLayoutResource(R.layout.radio_layout);
	}

	/**
	 * Set the check state of this preference. If the preference is persistent, the value will be also persisted
	 * to the system.
	 * 
	 * @see android.preference.Preference#isPersistent()
	 * @param checked The new check state.
	 */
	public void setChecked(boolean checked) {
		if (radioButton != null) {
			pendingValue = "" + checked;
			
			radioButton.setChecked(checked);
			
			if (isPersistent()) 
				persistBoolean(radioButton.isChecked());
			
			callChangeListener(radioButton.isChecked());
			
		}
		else {
			pendingValue = "" + checked;
		}
	}

	/**
	 * Returns the current check state of this preference.
	 * 
	 * @return True if this preference is checked, false otherwise.
	 */
	public boolean isChecked() {
		if (radioButton == null) {
			// not bound yet: use the pending value, or the persisted one if there is none.
			if (pendingValue == null && hasKey() && isPersistent())
				return getPersistedBoolean(false);
			else
				return Boolean.parseBoolean(pendingValue);
		}
		else
			return radioButton.isChecked();
	}
	
	

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		int themeColor = Settings2.ThemeSettings.getThemeColor(getContext());
		int transparent = getContext().getResources().getColor(DrawableUtils.getThemeResourceId(getContext(), R.attr.list_item_bg));
		ImageLoader.getInstance().setBackground(view,
				DrawableUtils.createColorStateDrawable(getContext(), themeColor, transparent));

		TextView title = (TextView) view.findViewById(android.R.id.title);
		if (title != null) {
			title.setSingleLine(false);
			title.setGravity(Gravity.LEFT);
		}

		rootView = view;
		radioButton = (AppRadioButton) view.findViewById(R.id.app_radio_button);

		// Assumes the layout contains R.id.app_radio_button; otherwise this throws.
		if (hasKey() && isPersistent())
			radioButton.setChecked(getPersistedBoolean(false));
		
		// The pending value overrides the persisted one and is persisted again through setChecked.
		if (pendingValue != null) {
			setChecked(Boolean.parseBoolean(pendingValue));
		}
			
	}

	@Override
	protected void onClick() {
		super.onClick();

		// update check state
		radioButton.setChecked(true);
		// The pending value is updated too, so a rebind keeps this item checked.
		pendingValue = "true";

		// persist the value and call the change listeners
		if (isPersistent())
			persistBoolean(radioButton.isChecked());

		callChangeListener(radioButton.isChecked());

		if (listener != null)
			listener.onRadioChecked(this, radioButton.isChecked());
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		return super.onCreateView(parent);
	}

}
