/*
 * Starts the QR code activity with direct_scan set to false and waits for a result under request
 * code 10213.
 */
package com.garnelio.settings.ui;

import android.content.Intent;
import android.preference.Preference;

import com.fenletro.app.zxing.ui.QRCodeActivity;

class LDAPManualScanClickListener implements android.preference.Preference.OnPreferenceClickListener {
    final LDAPFragment fragment;

    LDAPManualScanClickListener(LDAPFragment ldapfragment)
    {
        super();
        fragment = ldapfragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(fragment.getActivity(), QRCodeActivity.class);
        intent.putExtra("direct_scan", false);
        // The other scan listener uses the same request code, so both results return to the
        // fragment the same way and differ only in the extra.
        fragment.startActivityForResult(intent, 10213);
        return true;
    }
}
