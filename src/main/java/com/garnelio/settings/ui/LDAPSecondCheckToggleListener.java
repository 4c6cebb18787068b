/*
 * Flips the incoming switch on each click of the bound view, so a view other than the switch can
 * toggle it.
 */
package com.garnelio.settings.ui;

import android.view.View;

class LDAPSecondCheckToggleListener implements android.view.View.OnClickListener {
    final LDAPSettingFragment fragment;

    LDAPSecondCheckToggleListener(LDAPSettingFragment ldapsettingfragment)
    {
        super();
        fragment = ldapsettingfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.incomingSwitch.setChecked(!fragment.incomingSwitch.isChecked());
    }
}
