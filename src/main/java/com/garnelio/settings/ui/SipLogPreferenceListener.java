/*
 * Mirrors the SIP log switch into nvram as "1" or "0", then signals the phone layer with a
 * "cfupdated" GUI event.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.common.Logger;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;

class SipLogPreferenceListener implements android.preference.Preference.OnPreferenceChangeListener {
    final DebugFragment fragment;

    SipLogPreferenceListener(DebugFragment debugfragment)
    {
        super();
        fragment = debugfragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj)
    {
        boolean flag;
        // A null value counts as off, so "0" is written.
        if(obj != null)
            flag = ((Boolean)obj).booleanValue();
        else
            flag = false;
        Logger.log("DebugFragment", (new StringBuilder()).append("SipLog switch onPreferenceChange : ").append(flag).toString());
        // nvram key 1387 holds the SIP log switch
        if(flag)
            NvramJNI.nvramSet("1387", "1");
        else
            NvramJNI.nvramSet("1387", "0");
        // The event is sent after the write, on every change, so the phone layer is signalled once
        // the new value is in place.
        PhoneJNI.instance().handleGuiEvent("cfupdated");
        // True lets the switch keep the new state.
        return true;
    }
}
