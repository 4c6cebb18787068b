/*
 * Writes the rule-enabled setting for the edited account through PhoneSettings when its switch
 * preference changes.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.settings.PhoneSettings;

class AccountOptionEnableListener implements Preference.OnPreferenceChangeListener {
  final AccountEditFragment fragment;

  AccountOptionEnableListener(AccountEditFragment accountEditFragment) {
    this.fragment = accountEditFragment;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {    
    // The checked state goes straight to setRuleEnabled for the fragment's account id.
    boolean enabled = (Boolean) newValue;
    PhoneSettings.getInstance().setRuleEnabled(fragment.getAccountId(), enabled);
    return true;
  }
}
