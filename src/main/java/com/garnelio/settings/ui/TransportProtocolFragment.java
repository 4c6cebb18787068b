/*
 * Selects one account's transport protocol with three radio preferences, stored as "0" for UDP,
 * "1" for TCP and "2" for TLS. onCreate builds the radios and checks the stored choice. The
 * selection is saved only in onDestroy, where a changed value is committed and followed by
 * cfupdated and a stack restart for that account.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.account.AccountManager;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.preference.RadioPreference;

public class TransportProtocolFragment extends SaveActionFragment {

    public String transportProtocol;
    private RadioPreference udpPreference;
    private RadioPreference tcpPreference;
    private RadioPreference tlsPreference;

    /**
     * Formats the stored value for display. A blank or null value counts as "0" and shows UDP,
     * while an unknown value such as "3", or a null context, returns an empty string.
     */
    public static String getTransportProtocolName(Context context, int accountId) {
        if (context != null) {
            String value = NvramStore.getValueOrEmpty(AccountConstants.transportKeys[accountId]);
            if (value == null || TextUtils.isEmpty(value.trim())) {
                value = "0";
            }
            if ("0".equals(value)) {
                return context.getString(R.string.udp);
            } else if ("1".equals(value)) {
                return context.getString(R.string.tcp);
            } else if ("2".equals(value)) {
                return context.getString(R.string.tls);
            }
        }
        return "";
    }

    public static TransportProtocolFragment newInstance(int accountId) {
        TransportProtocolFragment f = new TransportProtocolFragment();
        Bundle b = new Bundle();
        b.putInt("accountId", accountId);
        f.setArguments(b);
        return f;
    }

    /**
     * The nvram key comes from AccountManager.getSetting for this account; any value other than
     * "0", "1" or "2", including an empty one, checks UDP.
     */
    private void restoreSelection() {
        AccountManager am = AccountManager.getInstance();
        transportProtocol = NvramStore.getValueOrEmpty(am.getSetting("transport_protocol", getAccountId()));

        if (transportProtocol.equals("0")) {
            udpPreference.setChecked(true);
        } else if (transportProtocol.equals("1")) {
            tcpPreference.setChecked(true);
        } else if (transportProtocol.equals("2")) {
            tlsPreference.setChecked(true);
        } else {
            udpPreference.setChecked(true);
        }
    }

    /**
     * Checks TCP first, then UDP, then TLS; with no radio checked the result is "0", the same as
     * UDP.
     */
    private String getSelectedProtocol() {
        return tcpPreference.isChecked() ? "1" : udpPreference.isChecked() ? "0" : tlsPreference.isChecked() ? "2" : "0";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.transport_protocol);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.settings_transport_protocol);
        udpPreference = (RadioPreference) findPreference("udp");
        tcpPreference = (RadioPreference) findPreference("tcp");
        tlsPreference = (RadioPreference) findPreference("tls");
        restoreSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy and reads the radio preferences held in fields. If the
        // stored value already equals the selection, nothing is written and no events are sent.
        transportProtocol = getSelectedProtocol();
        AccountManager am = AccountManager.getInstance();
        String settingKey = am.getSetting("transport_protocol", getAccountId());

        if (NvramStore.getValueOrEmpty(settingKey).equals(transportProtocol)) {
            return;
        }

        // A change, for example from a stored "0" to a selected "2", commits "2", sends cfupdated
        // and restarts the stack for this account only.
        NvramStore.setValueAndCommit(settingKey, transportProtocol);
        PhoneJNI.instance().handleGuiEvent("cfupdated");
        PhoneJNI.instance().handleGuiEvent("restart_stack", getAccountId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRightOptionVisible(false);
    }
}
