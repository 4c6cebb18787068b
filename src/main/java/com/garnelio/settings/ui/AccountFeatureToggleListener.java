/*
 * Applies an account's call-forward switch in two places: the edit fragment's callForward field
 * and the CallForward instance for the fragment's activity and account id.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.settings.CallForward;

class AccountFeatureToggleListener implements Preference.OnPreferenceChangeListener {
   final AccountEditFragment fragment;

  AccountFeatureToggleListener(AccountEditFragment accountEditFragment) {
    this.fragment = accountEditFragment;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    boolean enabled = (Boolean) newValue;
    // The same flag goes to both, so they agree after every change.
    fragment.callForward.setEnabled(enabled);
    CallForward.getInstance(fragment.getActivity(), fragment.getAccountId()).setEnabled(enabled);
    return true;
  }
}
