/*
 * Callback reporting which radio child changed and its new checked state.
 */
package com.garnelio.settings.preference;

public interface OnRadioCheckedListener {
    void onRadioChecked(RadioPreference child, boolean isChecked);
}
