/*
 * Picks one account's UAC specify mode: omit "0", UAC "1" or UAS "2", held in that account's
 * uacSpecifyKeys nvram key. onCreate checks the stored choice, and hiding the fragment writes a
 * changed selection and sends cfupdated. The static getSpecifyName supplies the display name that
 * SessionTimerFragment shows as its summary.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.preference.RadioPreference;

public class UacSpecifyFragment extends SaveActionFragment {

    private RadioPreference omitPreference;
    private RadioPreference uacPreference;
    private RadioPreference uasPreference;
    String originalValue;

    /**
     * Blank or null stored text is read as "0" and shown as omit; any other unknown value, or a
     * null context, gives an empty string.
     */
    public static String getSpecifyName(Context context, int accountId) {
        if (context != null) {
            String text = NvramStore.getValueOrEmpty(AccountConstants.uacSpecifyKeys[accountId]);
            if (text == null || TextUtils.isEmpty(text.trim())) {
                text = "0";
            }
            if ("0".equals(text)) {
                return context.getString(R.string.omit);
            } else if ("1".equals(text)) {
                return context.getString(R.string.uac);
            } else if ("2".equals(text)) {
                return context.getString(R.string.uas);
            }
        }
        return "";
    }

    public static UacSpecifyFragment newInstance(int accountId) {
        UacSpecifyFragment f = new UacSpecifyFragment();
        Bundle b = new Bundle();
        b.putInt("accountId", accountId);
        f.setArguments(b);
        return f;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.uac_specify);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.uac_specify_settings);
        omitPreference = (RadioPreference) findPreference("omit");
        uacPreference = (RadioPreference) findPreference("uac");
        uasPreference = (RadioPreference) findPreference("uas");

        // originalValue keeps the raw stored text, not a normalized one. A null, empty or unknown
        // value therefore shows omit checked but differs from "0", so "0" is written on the first
        // hide.
        String value = NvramJNI.nvramGet(AccountConstants.uacSpecifyKeys[getAccountId()]);
        originalValue = value;
        if ("0".equals(value)) {
            omitPreference.setChecked(true);
        } else if ("1".equals(value)) {
            uacPreference.setChecked(true);
        } else if ("2".equals(value)) {
            uasPreference.setChecked(true);
        } else {
            omitPreference.setChecked(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The radios are tested in the order omit, UAC, UAS; with none checked the value stays
            // "0".
            String value = "0";
            if (omitPreference.isChecked()) {
                value = "0";
            } else if (uacPreference.isChecked()) {
                value = "1";
            } else if (uasPreference.isChecked()) {
                value = "2";
            }

            // Only a real change is written, and originalValue then follows it, so later hides
            // without edits write nothing.
            if (!value.equals(originalValue)) {
                NvramJNI.nvramSet(AccountConstants.uacSpecifyKeys[getAccountId()], value);
                PhoneJNI.instance().handleGuiEvent("cfupdated");
                originalValue = value;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRightOptionVisible(false);
    }
}
