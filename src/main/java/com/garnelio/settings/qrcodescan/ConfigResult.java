/*
 * Maps a gs_provision element holding account entries and an LDAP config; it declares no methods.
 */
package com.garnelio.settings.qrcodescan;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("gs_provision")
public class ConfigResult {

    @XStreamAlias("account_config")
    private List<AccountEntity> mAccountList;
    @XStreamAlias("ldap_config")
    private LDAPConfig mLDAPConfig;

}
