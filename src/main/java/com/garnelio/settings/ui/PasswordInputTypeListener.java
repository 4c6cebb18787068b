/*
 * Shows or masks the add-account password field as the show-password switch toggles.
 */
package com.garnelio.settings.ui;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordInputTypeListener  implements CompoundButton.OnCheckedChangeListener {
  final AddAccountFragment fragment;

  PasswordInputTypeListener(AddAccountFragment addAccountFragment) {
    this.fragment = addAccountFragment;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView,
          boolean isChecked) {
    if (isChecked) {
        // VISIBLE_PASSWORD shows the characters. The else branch restores PASSWORD masking; both
        // keep the text class.
        fragment.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // invalidate asks for a redraw, so the new masking shows without waiting for other input.
        fragment.passwordEdit.invalidate();
    } else {
        fragment.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        fragment.passwordEdit.invalidate();
    }
  }
}
