/*
 * Dialog click callback bound to one account-edit fragment. Its onClick body has no statements, so
 * a click on any item changes no state.
 */
package com.garnelio.settings.ui;

import android.content.DialogInterface;

class AccountEditDialogClickListener implements DialogInterface.OnClickListener {
  final AccountEditFragment fragment;

  AccountEditDialogClickListener(AccountEditFragment accountEditFragment) {
    this.fragment = accountEditFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int item) {

  }
}
