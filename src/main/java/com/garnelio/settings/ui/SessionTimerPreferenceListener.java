/*
 * Turns an account's SIP session timer off or on in nvram and keeps the last timer value in app
 * preferences so it can be restored. It then sends the phone core the "cfupdated" event.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.account.AccountConstants;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;

class SessionTimerPreferenceListener  implements Preference.OnPreferenceChangeListener {
  final AccountEditFragment fragment;

  SessionTimerPreferenceListener(AccountEditFragment accountEditFragment) {
    this.fragment = accountEditFragment;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {

    boolean enableSessionTimer = (Boolean) newValue;
    // The account id indexes sessionExpirationKeys and must be within its bounds.
    final String nvPath = AccountConstants.sessionExpirationKeys[fragment.getAccountId()];
    final String curValue = NvramJNI.nvramGet(nvPath);
    final String newSessionTimerValue;

    // Example: for account 1 with nvram "90", disabling saves "90" under "SipSessionTimer1" and
    // writes "0".
    if (!enableSessionTimer) {
      // Remember the current timer so it can be restored when re-enabled
      PrefsHelper.putString(fragment.getActivity(),
          "SipSessionTimer" + fragment.getAccountId(),
          curValue);
      newSessionTimerValue = "0"; 
    } else { 
      // Re-enabling reads that saved value; "180" is passed as the default for an account that was
      // never disabled.
      newSessionTimerValue = PrefsHelper.getDefaultString(fragment.getActivity(),
          "SipSessionTimer" + fragment.getAccountId(), "180");
    }

    NvramJNI.nvramSet(AccountConstants.sessionExpirationKeys[fragment.getAccountId()], newSessionTimerValue);
    PhoneJNI.instance().handleGuiEvent("cfupdated");
    return true;
  }
}
