/*
 * Edits one account's SIP port in a single text field inherited from DialingPrefixFragment. The
 * number is validated and stored only when it differs from the stored setting.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;

public class SipPortFragment extends DialingPrefixFragment {

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.sip_port);
    }

    @Override
    protected void save() {
        // The trimmed text must parse as an int from 5 to 65535. "4", "70000" and "abc" each show
        // sip_port_error and keep the screen open, while " 5060 " passes as 5060.
        String text = editText.getText().toString().trim();
        int usingPort = 0;

        try {
            usingPort = Integer.parseInt(text);
            if (usingPort < 5 || usingPort > 65535) {
                CommonUtils.showToast(getActivity(), getString(R.string.sip_port_error));
                return;
            }
        } catch (Exception e) {
            CommonUtils.showToast(getActivity(), getString(R.string.sip_port_error));
            return;
        }

        AccountManager am = AccountManager.getInstance();
        String settingKey = AccountConstants.sipPortKeys[getAccountId()];
        String usingOld = am.getStoredSetting("sip_port", getAccountId());
        // The comparison is between strings, so "05060" parses to 5060, equals a stored "5060" and
        // causes no write. A real change commits the key, sends cfupdated and restarts the SIP
        // stack for this account only.
        if (!usingOld.equals(String.valueOf(usingPort))) {
            NvramStore.setValueAndCommit(settingKey, String.valueOf(usingPort));
            PhoneJNI.instance().handleGuiEvent("cfupdated");
            PhoneJNI.instance().handleGuiEvent("restart_stack", getAccountId());
        }

        // This is reached whether or not the port changed, and the back press closes the screen.
        hideKeyboardIfFocused();
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String sipPort = AccountManager.getInstance().getStoredSetting("sip_port", getAccountId());
        editText.setHint(R.string.sip_port);
        editText.setText(sipPort);
    }

}
