package com.garnelio.settings.preference;

/**
 * A callback for check changes of an AppCheckBoxPreference, raised on click and by
 * setChecked(true).
 */
public interface AppCheckBoxListener {

	/**
	 * This method will be invoked when the check state of the preference is changed.
	 * @param preference	AppCheckBoxPreference
	 * @param isChecked		true for a checked checkbox
	 */
	public abstract void onCheckedChanged(AppCheckBoxPreference preference, boolean isChecked);

}
