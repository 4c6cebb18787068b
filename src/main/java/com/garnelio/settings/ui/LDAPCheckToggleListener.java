/*
 * Flips the dialing switch on each click of the bound view, so a view other than the switch can
 * toggle it.
 */
package com.garnelio.settings.ui;

import android.view.View;

class LDAPCheckToggleListener implements android.view.View.OnClickListener {
    final LDAPSettingFragment fragment;

    LDAPCheckToggleListener(LDAPSettingFragment ldapsettingfragment)
    {
        super();
        fragment = ldapsettingfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.dialingSwitch.setChecked(!fragment.dialingSwitch.isChecked());
    }
}
