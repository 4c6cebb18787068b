/*
 * Runnable that closes the connection of the LDAP manager given at construction, on whichever
 * thread runs it.
 */
package com.garnelio.settings.ui;

import com.garnelio.ldap.LdapManager;

class LDAPSettingTask implements Runnable {
    final LDAPSettingFragment fragment;
    private final LdapManager task;

    LDAPSettingTask(LDAPSettingFragment ldapsettingfragment, LdapManager ldapmanager)
    {
        super();
        fragment = ldapsettingfragment;
        task = ldapmanager;
    }

    @Override
    public void run()
    {
        task.closeConnection();
    }
}
