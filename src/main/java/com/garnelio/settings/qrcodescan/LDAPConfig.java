/*
 * Holds LDAP directory settings read from an LdapConfig XML element and pushes them into the LDAP
 * manager. apply copies each non-null field to its matching setter, so absent fields keep their
 * stored values. It then calls NvramJNI.nvramCommit and reports success.
 */
package com.garnelio.settings.qrcodescan;

import android.content.Context;

import com.garnelio.connect.NvramJNI;
import com.garnelio.ldap.LdapManager;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("LdapConfig")
public class LDAPConfig extends BaseConfig {

    @XStreamAlias("Server")
    private String server;
    @XStreamAlias("Port")
    private String port;
    @XStreamAlias("Path")
    private String path;
    @XStreamAlias("Password")
    private String password;
    @XStreamAlias("Name")
    private String name;
    @XStreamAlias("Secret")
    private String secret;
    @XStreamAlias("Version")
    private String version;
    @XStreamAsAttribute
    @XStreamAlias("version")
    private String mVersion;
    @XStreamAlias("FilterNum")
    private String filterNum;
    @XStreamAlias("FilterName")
    private String filterName;
    @XStreamAlias("NamePro")
    private String namePro;
    @XStreamAlias("NumPro")
    private String numPro;
    @XStreamAlias("DisplayName")
    private String displayName;

    /**
     * Overrides the plain form, so the account index passed to BaseConfig's indexed apply is
     * ignored.
     */
    @Override
    public boolean apply(Context context) {
        LdapManager manager = LdapManager.getInstance(context);
        if (server != null) {
            manager.setServerAddress(server);
        }
        if (port != null) {
            // A port that parses to zero or less is skipped and the stored port kept. Text that
            // fails to parse, such as "abc", resets the port to 389.
            try {
                int portValue = Integer.parseInt(port);
                if (portValue > 0) {
                    manager.setPort(portValue);
                }
            } catch (Exception e) {
                manager.setPort(389);
                e.printStackTrace();
            }
        }
        if (path != null) {
            manager.setBaseDn(path);
        }
        if (password != null) {
            manager.setPassword(password);
        }
        if (name != null) {
            manager.setBindDn(name);
        }
        if (secret != null) {
            manager.setSslMode(secret);
        }
        if (filterNum != null) {
            manager.setNumberFilter(filterNum);
        }
        if (filterName != null) {
            manager.setNameFilter(filterName);
        }
        if (namePro != null) {
            manager.setNameAttr(namePro);
        }
        if (numPro != null) {
            manager.setNumberAttr(numPro);
        }
        if (displayName != null) {
            manager.setDisplayNameTemplate(displayName);
        }
        // The commit runs once after all setters, and apply returns true even when no field was
        // set.
        NvramJNI.nvramCommit();

        return true;
    }
}
