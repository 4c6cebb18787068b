/*
 * Stores an account's call-feature switch in nvram: "1" when checked, otherwise "0", under the
 * account's srtpLifeTimeKeys entry. It then sends the "cfupdated" GUI event to the phone core.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.account.AccountConstants;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;

class CallFeatureToggleListener implements Preference.OnPreferenceChangeListener {
  final AccountEditFragment fragment;

  CallFeatureToggleListener(AccountEditFragment accountEditFragment) {
    this.fragment = accountEditFragment;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    boolean disableCallFeature = (Boolean) newValue;
    // The account id indexes the key array, so it must be within the array's bounds.
    NvramJNI.nvramSet(AccountConstants.srtpLifeTimeKeys[fragment.getAccountId()], disableCallFeature ? "1" : "0");
    PhoneJNI.instance().handleGuiEvent("cfupdated");
    return true;
  }
}
