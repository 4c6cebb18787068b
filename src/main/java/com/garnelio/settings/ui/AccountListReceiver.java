/*
 * Broadcast receiver that makes the account-list fragment reload its accounts. It reads neither
 * the intent's action nor its extras, so every delivered broadcast triggers a full reload.
 */
package com.garnelio.settings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.Logger;

class AccountListReceiver extends BroadcastReceiver {
  final AccountFragment fragment;

  AccountListReceiver(AccountFragment accountListFragment) {
    this.fragment = accountListFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    
    Logger.log("onReceive is Start");
    fragment.reloadAccounts();
  }
}
