/*
 * Saves an account's enabled flag when its switch preference changes. It then broadcasts the
 * change and asks the edit fragment to refresh its default account.
 */
package com.garnelio.settings.ui;

import android.content.Intent;
import android.preference.Preference;

import com.garnelio.account.AccountManager;

class AccountChangedPreferenceListener  implements Preference.OnPreferenceChangeListener {
  final AccountEditFragment fragment;

  AccountChangedPreferenceListener(AccountEditFragment accountEditFragment) {
    this.fragment = accountEditFragment;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    boolean enabled = (Boolean) newValue;
    AccountManager.getInstance().setAccountFlag(fragment.getAccountId(), enabled);
    // Receivers find the changed account's id under the "account_id" extra.
    Intent intent = new Intent("com.garnelio.acccount_changed");
    intent.putExtra("account_id", fragment.getAccountId());
    fragment.getActivity().sendBroadcast(intent);
    fragment.refreshDefaultAccount();
    // Returning true lets the preference keep the new value.
    return true;
  }
}
