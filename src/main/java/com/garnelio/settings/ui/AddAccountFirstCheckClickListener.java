/*
 * Click handler that sets the add-account fragment's activeSwitch to the opposite of its current
 * checked state.
 */
package com.garnelio.settings.ui;

import android.view.View;

class AddAccountFirstCheckClickListener  implements View.OnClickListener  {
  final AddAccountFragment fragment;

  AddAccountFirstCheckClickListener(AddAccountFragment addAccountFragment) {
    this.fragment = addAccountFragment;
  }
  
  @Override
  public void onClick(View view) {
    fragment.activeSwitch.setChecked(!fragment.activeSwitch.isChecked());
  }
}
