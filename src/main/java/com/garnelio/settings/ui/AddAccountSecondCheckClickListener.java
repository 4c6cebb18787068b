/*
 * Click handler that sets the add-account fragment's showPasswordSwitch to the opposite of its
 * current checked state.
 */
package com.garnelio.settings.ui;

import android.view.View;

class AddAccountSecondCheckClickListener implements View.OnClickListener {
  final AddAccountFragment fragment;

  AddAccountSecondCheckClickListener(AddAccountFragment addAccountFragment) {
    this.fragment = addAccountFragment;
  }
  
  @Override
  public void onClick(View view) {
    fragment.showPasswordSwitch.setChecked(!fragment.showPasswordSwitch.isChecked());
  }
}
