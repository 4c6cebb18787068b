/*
 * Picks one account's UAS specify mode from two radios, UAC "1" or UAS "2", stored under that
 * account's uasSpecifyKeys nvram key. onCreate checks the stored choice, and hiding the fragment
 * saves a changed selection with cfupdated. getSpecifyName supplies the summary text that
 * SessionTimerFragment shows.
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

public class UasSpecifyFragment extends SaveActionFragment {

    private RadioPreference uacPreference;
    private RadioPreference uasPreference;
    String originalValue;

    /**
     * Blank or null reads as "1" and shows UAC; other values such as "0", or a null context, give
     * an empty string.
     */
    public static String getSpecifyName(Context context, int accountId) {
        if (context != null) {
            String text = NvramStore.getValueOrEmpty(AccountConstants.uasSpecifyKeys[accountId]);
            if (text == null || TextUtils.isEmpty(text.trim())) {
                text = "1";
            }
            if ("1".equals(text)) {
                return context.getString(R.string.uac);
            } else if ("2".equals(text)) {
                return context.getString(R.string.uas);
            }
        }
        return "";
    }

    public static UasSpecifyFragment newInstance(int accountId) {
        UasSpecifyFragment f = new UasSpecifyFragment();
        Bundle b = new Bundle();
        b.putInt("accountId", accountId);
        f.setArguments(b);
        return f;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.uas_specify);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.uas_specify_settings);
        uacPreference = (RadioPreference) findPreference("uac");
        uasPreference = (RadioPreference) findPreference("uas");

        // Any value other than "2" checks UAC, yet originalValue keeps the raw text, so a stored
        // "0" or empty value is replaced by "1" on the first hide.
        String value = NvramJNI.nvramGet(AccountConstants.uasSpecifyKeys[getAccountId()]);
        originalValue = value;
        if ("1".equals(value)) {
            uacPreference.setChecked(true);
        } else if ("2".equals(value)) {
            uasPreference.setChecked(true);
        } else {
            uacPreference.setChecked(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // UAC is tested first; if neither radio is checked the value is still "1".
            String value = "1";
            if (uacPreference.isChecked()) {
                value = "1";
            } else if (uasPreference.isChecked()) {
                value = "2";
            }

            // After a write, originalValue is updated, so hiding again without edits writes
            // nothing.
            if (!value.equals(originalValue)) {
                NvramJNI.nvramSet(AccountConstants.uasSpecifyKeys[getAccountId()], value);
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
