/*
 * Root object of the accounts XML, holding the version attribute and the account list; getVoipData
 * fills one instance of it per parse.
 */
package com.garnelio.voip.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

/**
 * This Class represents the root element of the voip accounts xml file.
 * 
 */
@XStreamAlias("voipData")
public class VoipData {

    /**
     * Read from an attribute on the root element, not from a child element.
     */
    @XStreamAlias("version")
    @XStreamAsAttribute
    private String version;
    
    /**
     * The voipAccounts element wraps one voipAccount child per list entry, and the list stays null
     * if that element is absent.
     */
    @XStreamAlias("voipAccounts")
    private List<VoipAccount> voipAccountList;

    public String getVersion() {
        return version;
    }

    public List<VoipAccount> getVoipAccountList() {
        return voipAccountList;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVoipAccountList(List<VoipAccount> voipAccountList) {
        this.voipAccountList = voipAccountList;
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("vertion:" + version);
        // Each account's text follows a single space, and a null list prints only the version.
        if (voipAccountList != null) {
            for (VoipAccount voipAccountItem : voipAccountList) {
                b.append(" " + voipAccountItem.toString());
            }
        }
        return b.toString();        
    }    
}
