/*
 * Bridges a switch widget to its preference: each toggle is offered to the preference's change
 * listener first, and the widget is flipped back if that listener refuses it.
 */
package com.garnelio.settings.preference;

import android.widget.CompoundButton;

class AppSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {

    final AppSwitchPreference preference;

    AppSwitchChangeListener(AppSwitchPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!preference.callChangeListener(isChecked)) {
            // Listener didn't like it, change it back.
            buttonView.setChecked(!isChecked);
        } else {
            // Only an accepted value is stored on the preference.
            preference.setChecked(isChecked);
        }
    }
}
