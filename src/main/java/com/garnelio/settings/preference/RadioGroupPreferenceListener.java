/*
 * Keeps the radio children of one group mutually exclusive: when a child reports being checked,
 * every other RadioPreference in the group is unchecked, and then the group's selection listener,
 * if set, is told.
 */
package com.garnelio.settings.preference;

import android.preference.Preference;

class RadioGroupPreferenceListener implements OnRadioCheckedListener {

    final RadioGroupPreference group;

    RadioGroupPreferenceListener(RadioGroupPreference group) {
        this.group = group;
    }

    @Override
    public void onRadioChecked(RadioPreference childPreference, boolean isChecked) {
        // Unchecking needs no action, so only a newly checked child unchecks the others and
        // notifies the group.
        if (!isChecked) {
            return;
        }

        int count = group.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preference = group.getPreference(i);

            // Children of other preference types are left alone.
            if (!(preference instanceof RadioPreference)) {
                continue;
            }
            RadioPreference otherRadioPreference = (RadioPreference) preference;
            if (otherRadioPreference != childPreference) {
                otherRadioPreference.setChecked(false);
            }
        }
        if (group.selectionListener != null) {
            group.selectionListener.onGroupChanged();
        }
    }
}
