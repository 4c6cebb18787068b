/*
 * Passes the keep-alive switch's new checked state and the fragment's activity to
 * ForegroundService.setForeground whenever the switch changes.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.phone.manager.ForegroundService;

class ForegroundServiceToggleListener  implements Preference.OnPreferenceChangeListener {
  final AdvanceSettingsFragment fragment;

  ForegroundServiceToggleListener(AdvanceSettingsFragment advanceSettingsFragment) {
    this.fragment = advanceSettingsFragment;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    boolean keepCoreProcessAlive = (Boolean) newValue;
    ForegroundService.setForeground(fragment.getActivity(), keepCoreProcessAlive);
    return true;
  }
}
