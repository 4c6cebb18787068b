/*
 * Holds one provider's VoIP settings as read from a voipAccount element of the downloaded accounts
 * XML. Each settings field is bound by an XStream alias to a child element of the same name.
 * XStream fills these fields when the root voipData document is parsed, and nested codec groups
 * become VoipCodec objects. The getters and setters only read and replace the stored values, and
 * toString flattens every field into one line of text, with the codec groups in the middle.
 */
package com.garnelio.voip.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/**
 * This class is representing a VOIP service.
 * Model is based on xml file downloaded from internet.
 * Appropriate section xml file. 
 * <code>
 *    <?xml version="1.0" encoding="UTF-8"?>
 *   <voipData version="...">
 *     <voipAccounts>
 *       <voipAccount>
 *       ...
 *   </voipData>
 * </code>
 * 
 */
@XStreamAlias("voipAccount")
public class VoipAccount implements Serializable {

    /**
     * Fixed serialization version: instances serialized under a different value fail to
     * deserialize against this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * XStream sets only the fields whose elements it finds, so this flag and every other boolean
     * here stay false when their element is missing from the XML.
     */
    @XStreamAlias("enabled")
    private boolean enabled; 
    
    /**
     * String fields whose element is absent stay null, so callers and toString must cope with null
     * for every text setting.
     */
    @XStreamAlias("providerName")
    private String providerName;
	
    @XStreamAlias("iconUrl")
    private String iconUrl;
	
    @XStreamAlias("domain")
    private String domain;
	
    @XStreamAlias("domainAskUser")
    private boolean domainAskUser;
	
    @XStreamAlias("outboundProxy")
    private String outboundProxy;
	
    @XStreamAlias("authNameAskUser")
    private boolean authNameAskUser;
	
    /**
     * The field is not marked implicit, so the XML needs a voipCodecList wrapper element, and each
     * voipCodec child inside it becomes one list item. For example, a wrapper holding two
     * voipCodec elements typed wifi and mobile gives a two-item list. Without the wrapper the
     * field stays null.
     */
    @XStreamAlias("voipCodecList")
    private List<VoipCodec> voipCodecList;
	
    @XStreamAlias("voiceMail")
    private String voiceMail;
	
    @XStreamAlias("dtmfType")
    private String dtmfType;
	
    @XStreamAlias("useDns")
    private boolean useDns;
		
    @XStreamAlias("globalIp")
    private boolean globalIp;
	
    /**
     * The 3G variants of globalIp, useICE and useStun are read from their own elements, so each
     * pair is independent, and a missing 3G element means false even when its partner is true.
     */
    @XStreamAlias("globalIp3G")
    private boolean globalIp3G;
	
    @XStreamAlias("useICE")
    private boolean useICE;
	
    @XStreamAlias("useICE3G")
    private boolean useICE3G;
	
    @XStreamAlias("useStun")
    private boolean useStun;
	
    @XStreamAlias("useStun3G")
    private boolean useStun3G;
	
    @XStreamAlias("stunServer")
    private String stunServer;
	
    @XStreamAlias("singleRegister")
    private boolean singleRegister;
	
    /**
     * Kept as raw text, not parsed as a number, so XStream accepts any content here, and reading
     * it as a number is left to the consumer.
     */
    @XStreamAlias("regRefresh")
    private String regRefresh;
	
    @XStreamAlias("enablePrack")
    private boolean enablePrack;
	
    @XStreamAlias("enableRPort")
    private boolean enableRPort;
	
    /**
     * Also stored as free text, with no check against a set of allowed values.
     */
    @XStreamAlias("sipTransport")
    private String sipTransport;  
	
    @XStreamAlias("ignoreTlsCertVerify")
    private boolean ignoreTlsCertVerify;
    
    @XStreamAlias("registerUrl")
    private String registerUrl;
    
    @XStreamAlias("moreInfo")
    private String moreInfo;
    
    @XStreamAlias("shortNote")
    private String shortNote;
    
    public String getDomain() {
        return domain;
    }

    public String getDtmfType() {
        return dtmfType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public String getOutboundProxy() {
        return outboundProxy;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getRegRefresh() {
        return regRefresh;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getShortNote() {
        return shortNote;
    }

    public String getSipTransport() {
        return sipTransport;
    }

    public String getStunServer() {
        return stunServer;
    }

    public String getVoiceMail() {
        return voiceMail;
    }

    /**
     * Returns the stored list itself, so changes made through the result change this account.
     */
    public List<VoipCodec> getVoipCodecList() {
        return voipCodecList;
    }

    public boolean isAuthNameAskUser() {
        return authNameAskUser;
    }

    public boolean isDomainAskUser() {
        return domainAskUser;
    }

    public boolean isEnablePrack() {
        return enablePrack;
    }

    public boolean isEnableRPort() {
        return enableRPort;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isGlobalIp() {
        return globalIp;
    }

    public boolean isGlobalIp3G() {
        return globalIp3G;
    }

    public boolean isIgnoreTlsCertVerify() {
        return ignoreTlsCertVerify;
    }

    public boolean isSingleRegister() {
        return singleRegister;
    }

    public boolean isUseDns() {
        return useDns;
    }

    public boolean isUseICE() {
        return useICE;
    }

    public boolean isUseICE3G() {
        return useICE3G;
    }

    public boolean isUseStun() {
        return useStun;
    }

    public boolean isUseStun3G() {
        return useStun3G;
    }

    public void setAuthNameAskUser(boolean authNameAskUser) {
        this.authNameAskUser = authNameAskUser;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDomainAskUser(boolean domainAskUser) {
        this.domainAskUser = domainAskUser;
    }

    public void setDtmfType(String dtmfType) {
        this.dtmfType = dtmfType;
    }

    public void setEnablePrack(boolean enablePrack) {
        this.enablePrack = enablePrack;
    }

    public void setEnableRPort(boolean enableRPort) {
        this.enableRPort = enableRPort;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGlobalIp(boolean globalIp) {
        this.globalIp = globalIp;
    }

    public void setGlobalIp3G(boolean globalIp3G) {
        this.globalIp3G = globalIp3G;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIgnoreTlsCertVerify(boolean ignoreTlsCertVerify) {
        this.ignoreTlsCertVerify = ignoreTlsCertVerify;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public void setOutboundProxy(String outboundProxy) {
        this.outboundProxy = outboundProxy;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setRegRefresh(String regRefresh) {
        this.regRefresh = regRefresh;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public void setShortNote(String shortNote) {
        this.shortNote = shortNote;
    }

    public void setSingleRegister(boolean singleRegister) {
        this.singleRegister = singleRegister;
    }

    public void setSipTransport(String sipTransport) {
        this.sipTransport = sipTransport;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public void setUseDns(boolean useDns) {
        this.useDns = useDns;
    }

    public void setUseICE(boolean useICE) {
        this.useICE = useICE;
    }

    public void setUseICE3G(boolean useICE3G) {
        this.useICE3G = useICE3G;
    }

    public void setUseStun(boolean useStun) {
        this.useStun = useStun;
    }

    public void setUseStun3G(boolean useStun3G) {
        this.useStun3G = useStun3G;
    }

    public void setVoiceMail(String voiceMail) {
        this.voiceMail = voiceMail;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show up here.
     */
    public void setVoipCodecList(List<VoipCodec> voipCodecList) {
        this.voipCodecList = voipCodecList;
    }
    
    @Override
    public String toString() {
        // Builds the text in three parts: the identity and connection basics, then each codec
        // group's own toString placed back to back, then the network and registration settings.
        StringBuffer b = new StringBuffer();
        b.append("enabled:" + enabled + "  providerName:"
                        + providerName + "  iconUrl:" + iconUrl + "  domain:"
                        + domain + "  domainAskUser:" + domainAskUser
                        + "  outboundProxy:" + outboundProxy
                        + "  authNameAskUser:" + authNameAskUser 
                        + "  voiceMail:"
                        + voiceMail);
        
        // A missing codec element leaves the list null, so the label and loop are skipped instead
        // of throwing, while an empty list prints only the label.
        if (voipCodecList != null) {
            b.append("  voipCodecList:");
            for (VoipCodec voipCodecItem : voipCodecList) {
                // A null entry in the list would throw NullPointerException here, since toString
                // is called on each item.
                b.append(voipCodecItem.toString());
            }
         }
        
        // Null String fields are printed through concatenation as the word null; for example, an
        // unset stunServer appears as " stunServer:null".
        b.append("dtmfType:"
                        + dtmfType + "  useDns:"
                        + useDns + "  globalIp:" + globalIp + "globalIp3G:"
                        + globalIp3G + "useICE:" + useICE + " useICE3G:"
                        + useICE3G + "  useStun:" + useStun + " useStun3G:"
                        + useStun3G + " stunServer:"
                        + stunServer + " singleRegister:" + singleRegister
                        + " regRefresh:" + regRefresh + "  enablePrack:"
                        + enablePrack + " enableRPort:" + enableRPort
                        + " sipTransport:" + sipTransport
                        + " ignoreTlsCertVerify:" + ignoreTlsCertVerify 
                        + "  registerUrl:" + registerUrl
                        + " moreInfo:" + moreInfo 
                        + "  shortNote:" + shortNote);
        
        return b.toString();
    }
}
