/*
 * Chooses one account's unregister mode, stored under its unregisterKeys nvram key as "0" for
 * not_unregister, "1" for unregister_all or "2" for unregister_single. The radios mode_1 to mode_3
 * stand for those values in order. onCreate checks the stored value, and hiding the fragment
 * commits a changed choice and sends cfupdated.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.preference.RadioPreference;

public class UnregisterFragment extends SaveActionFragment {

    private RadioPreference mode1Preference;
    private RadioPreference mode2Preference;
    private RadioPreference mode3Preference;
    private String currentMode;
    private String originalMode;

    /**
     * Blank or null counts as "0"; an unknown value or a null context yields an empty string.
     */
    public static String getUnregisterName(Context context, int accountId) {
        if (context != null) {
            String text = NvramStore.getValueOrEmpty(AccountConstants.unregisterKeys[accountId]);
            if (text == null || TextUtils.isEmpty(text.trim())) {
                text = "0";
            }
            if ("0".equals(text)) {
                return context.getString(R.string.not_unregister);
            } else if ("1".equals(text)) {
                return context.getString(R.string.unregister_all);
            } else if ("2".equals(text)) {
                return context.getString(R.string.unregister_single);
            }
        }
        return "";
    }

    public static UnregisterFragment newInstance(int accountId) {
        UnregisterFragment f = new UnregisterFragment();
        Bundle b = new Bundle();
        b.putInt("accountId", accountId);
        f.setArguments(b);
        return f;
    }

    /**
     * mode_1 gives "0" and mode_2 gives "1"; every other state, including none checked, gives "2".
     */
    private String getSelectedMode() {
        return mode1Preference.isChecked() ? "0" : mode2Preference.isChecked() ? "1" : "2";
    }

    /**
     * Blank input is normalized to "0" before originalMode is set, so it is not rewritten on hide.
     * An unknown stored value such as "5" keeps originalMode at "5" while mode_1 is checked, so
     * the first hide commits "0".
     */
    private void restoreSelection() {
        currentMode = NvramStore.getValueOrEmpty(AccountConstants.unregisterKeys[getAccountId()]);

        if (currentMode == null || TextUtils.isEmpty(currentMode.trim())) {
            currentMode = "0";
        }
        originalMode = currentMode;

        if (currentMode.equals("0")) {
            mode1Preference.setChecked(true);
        } else if (currentMode.equals("1")) {
            mode2Preference.setChecked(true);
        } else if (currentMode.equals("2")) {
            mode3Preference.setChecked(true);
        } else {
            mode1Preference.setChecked(true);
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.unregister_before_new);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.settings_unreigester);
        mode1Preference = (RadioPreference) findPreference("mode_1");
        mode2Preference = (RadioPreference) findPreference("mode_2");
        mode3Preference = (RadioPreference) findPreference("mode_3");
        restoreSelection();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            currentMode = getSelectedMode();

            // originalMode follows each write, so repeated hides without edits do not commit
            // again.
            if (!currentMode.equals(originalMode)) {
                NvramStore.setValueAndCommit(AccountConstants.unregisterKeys[getAccountId()], currentMode);
                PhoneJNI.instance().handleGuiEvent("cfupdated");
                originalMode = currentMode;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRightOptionVisible(false);
    }
}
