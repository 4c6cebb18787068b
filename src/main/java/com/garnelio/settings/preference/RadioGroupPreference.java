/*
 * Groups radio preferences: each RadioPreference added to the group gets a listener bound to this
 * group. The group itself renders as an empty view, so it contributes no visible row of its own.
 */
package com.garnelio.settings.preference;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Group radio preferences together.
 * @see RadioPreference 
 */
public class RadioGroupPreference extends PreferenceGroup {
	
	/**
	 * Package-private so other classes in this package can read it directly.
	 */
	OnGroupChangeListener selectionListener;

	public RadioGroupPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadioGroupPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setSelectionListener(OnGroupChangeListener selListener) {
		selectionListener = selListener;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		return new View(getContext());
	}
	
	@Override
	protected boolean onPrepareAddPreference(Preference preference) {
		// set a listener for the RadioPreference
		if (preference instanceof RadioPreference)
			((RadioPreference)preference).listener = new RadioGroupPreferenceListener(this);
		// The listener is assigned before the super result decides whether the preference is
		// actually added, so a rejected RadioPreference still keeps it.
		return super.onPrepareAddPreference(preference);
	}
	
}
