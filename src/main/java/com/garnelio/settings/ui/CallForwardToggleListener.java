/*
 * Stores an account's call-forward switch as "1" or "0" under its sipOnlyAcceptKnownServerKeys
 * entry through NvramStore.setValueAndCommit. It then sends the phone core the "cfupdated" event.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.account.AccountConstants;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;

class CallForwardToggleListener implements Preference.OnPreferenceChangeListener {
  final AccountEditFragment fragment;

  CallForwardToggleListener(AccountEditFragment accountEditFragment) {
    this.fragment = accountEditFragment;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    boolean enableCallForward = (Boolean) newValue;
    // The account id indexes the key array and must be within its bounds.
    NvramStore.setValueAndCommit(AccountConstants.sipOnlyAcceptKnownServerKeys[fragment.getAccountId()],
        enableCallForward ? "1" : "0");
    PhoneJNI.instance().handleGuiEvent("cfupdated");
    return true;
  }
}
