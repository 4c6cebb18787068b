/*
 * Turns export results posted to this handler into toasts on the advanced-settings fragment.
 */
package com.garnelio.settings.ui;

import android.os.Handler;
import android.os.Message;

import com.garnelio.R;

class ExportResultHandler  extends Handler {
  final AdvanceSettingsFragment fragment;

  ExportResultHandler(AdvanceSettingsFragment advanceSettingsFragment) {
    this.fragment = advanceSettingsFragment;
  }

  @Override
  public void handleMessage(Message msg) {
      switch (msg.what) {
      // Only messages with what 321 are acted on; every other what value falls to the empty
      // default branch.
      case 321:
          int resultcode = msg.arg1;
          // arg1 of 1 means success. Any other value, such as 0 or -1, shows the failure toast.
          if (resultcode == 1) {
              // Write Sdcard Ok
              fragment.showToast(R.string.export_successfully);
          } else {
              // Write fail
              fragment.showToast(R.string.export_fail);
          }
          break;
      default:
          break;
      }
  }
};
