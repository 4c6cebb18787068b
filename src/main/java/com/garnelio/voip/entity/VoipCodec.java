/*
 * Models one voipCodec element: a type attribute plus the codec names listed directly inside it,
 * with toString producing a one-line text form.
 */
package com.garnelio.voip.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a codec list for a
 * voip account.
 * Model is based on xml file downloaded from internet.
 */

@XStreamAlias("voipCodec")
public class VoipCodec implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The two type attribute values named by this class, as in type="wifi".
     */
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_MOBILE = "mobile";
    
    /**
     * Implicit list: codec elements sit directly under voipCodec with no wrapper, so a
     * mobile-typed element holding one codec element with text GSM gives type mobile and codecList
     * [GSM].
     */
    @XStreamImplicit(itemFieldName="codec")
    private List<String> codecList;
    
    @XStreamAlias("type")
    @XStreamAsAttribute
    private String type;
    
    public List<String> getCodecList() {
        return codecList;
    }

    public String getType() {
        return type;
    }

    public void setCodecList(List<String> codecList) {
        this.codecList = codecList;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("  type:" + type);
        // For example, type wifi with codecs PCMU and GSM gives "  type:wifi   codecList:  PCMU
        // GSM  ", while a null list stops after the type.
        if (codecList != null) {
            b.append("   codecList:");
            for (String codecItem : codecList) {
                b.append("  " + codecItem + "  ");
            }
         }        
        return b.toString();        
    }
}
