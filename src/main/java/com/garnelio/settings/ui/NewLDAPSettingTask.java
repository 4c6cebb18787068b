/*
 * Runnable that closes the connection of the LDAP manager given at construction, on whichever
 * thread runs it.
 */
package com.garnelio.settings.ui;

import com.garnelio.ldap.LdapManager;

class NewLDAPSettingTask implements Runnable {
    final NewLDAPSettingFragment fragment;
    private final LdapManager task;

    NewLDAPSettingTask(NewLDAPSettingFragment newldapsettingfragment, LdapManager ldapmanager)
    {
        super();
        fragment = newldapsettingfragment;
        task = ldapmanager;
    }

    @Override
    public void run()
    {
        task.closeConnection();
    }
}
