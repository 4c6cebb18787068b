package com.garnelio.settings.ui;

import android.content.Intent;
import android.preference.Preference;

import com.fenletro.app.zxing.ui.QRCodeActivity;

/**
 * Launches the QR scanner in account mode with direct scanning on. The result returns to the
 * add-account-type fragment under request code 101235.
 */
class QRScanDirectClickListener  implements Preference.OnPreferenceClickListener {
  final AddAccountTypeFragment fragment;

  QRScanDirectClickListener(AddAccountTypeFragment addAccountTypeFragment) {
    this.fragment = addAccountTypeFragment;
  }

  @Override
  public boolean onPreferenceClick(Preference arg0) {
    Intent optionsIntent;
    optionsIntent = new Intent(fragment.getActivity(), QRCodeActivity.class);
    // This listener differs from the account-scan listener only here: direct_scan is true.
    optionsIntent.putExtra("direct_scan", true);
    optionsIntent.putExtra("scan_account", true);
    fragment.startActivityForResult(optionsIntent, 101235);
    return true;    
  }
}
