/*
 * Launches the QR scanner in account mode without direct scanning. The result returns to the
 * add-account-type fragment under request code 101235.
 */
package com.garnelio.settings.ui;

import android.content.Intent;
import android.preference.Preference;

import com.fenletro.app.zxing.ui.QRCodeActivity;

class QRScanAccountClickListener  implements Preference.OnPreferenceClickListener {
  final AddAccountTypeFragment fragment;

  QRScanAccountClickListener(AddAccountTypeFragment addAccountTypeFragment) {
    this.fragment = addAccountTypeFragment;
  }

  @Override
  public boolean onPreferenceClick(Preference arg0) {
    Intent optionsIntent;
    optionsIntent = new Intent(fragment.getActivity(), QRCodeActivity.class);
    // This listener differs from the direct-scan listener only here: direct_scan is false.
    optionsIntent.putExtra("direct_scan", false);
    optionsIntent.putExtra("scan_account", true);
    fragment.startActivityForResult(optionsIntent, 101235);
    return true;    
  }
}
