/*
 * Opens a new LDAP security fragment through the host activity when the bound view is clicked.
 */
package com.garnelio.settings.ui;

import android.view.View;

import com.garnelio.HomeActivity;

class LDAPSecurityClickListener implements android.view.View.OnClickListener {
    final LDAPSettingFragment fragment;

    LDAPSecurityClickListener(LDAPSettingFragment ldapsettingfragment)
    {
        super();
        fragment = ldapsettingfragment;
    }

    @Override
    public void onClick(View view)
    {
        // The host activity must be a HomeActivity, or the cast below throws ClassCastException.
        LDAPSecurityFragment ldapsecurityfragment = new LDAPSecurityFragment();
        ((HomeActivity)fragment.getActivity()).addFragment(ldapsecurityfragment, true);
    }
}
