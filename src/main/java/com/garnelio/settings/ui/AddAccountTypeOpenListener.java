/*
 * Opens the account-type chooser by passing a new NewAddAccountTypeFragment to the hosting
 * HomeActivity.
 */
package com.garnelio.settings.ui;

import android.view.View;

import com.garnelio.HomeActivity;

class AddAccountTypeOpenListener implements View.OnClickListener {
  final AccountFragment fragment;

  AddAccountTypeOpenListener(AccountFragment accountListFragment) {
    this.fragment = accountListFragment;
  }
  
  @Override
  public void onClick(View v) {
    // The cast needs a HomeActivity host. A detached fragment (null activity) throws
    // NullPointerException.
    NewAddAccountTypeFragment addAccountFragment = new NewAddAccountTypeFragment();
    ((HomeActivity) fragment.getActivity()).addFragment(addAccountFragment, true);
  }
}
