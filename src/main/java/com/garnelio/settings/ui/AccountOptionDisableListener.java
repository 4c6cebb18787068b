/*
 * Writes the caller-ID-blocked setting for the edited account when its switch preference changes.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.settings.PhoneSettings;

class AccountOptionDisableListener implements Preference.OnPreferenceChangeListener {
  final AccountEditFragment fragment;

  AccountOptionDisableListener(AccountEditFragment accountEditFragment) {
    this.fragment = accountEditFragment;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {    
    // The checked state is passed through unchanged as the blocked flag, keyed by the fragment's
    // account id.
    boolean disabled = (Boolean) newValue;
    PhoneSettings.getInstance().setCallerIdBlocked(fragment.getAccountId(), disabled);
    return true;
  }
}
