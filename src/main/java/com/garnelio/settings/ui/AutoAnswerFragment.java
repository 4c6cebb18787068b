/*
 * Lets the user choose one account's auto-answer mode from three radio entries mapped to "0", "1"
 * and "2". The value is stored in nvram under autoAnswerKeys for the account id. onCreate reads
 * the stored value and checks the matching radio. getModeLabel gives the text for a stored value.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.preference.RadioPreference;

public class AutoAnswerFragment extends SaveActionFragment {

    private RadioPreference modeOffRadio;
    private RadioPreference modeOnRadio;
    private RadioPreference modePagingRadio;

    private String currentMode;
    private String initialMode;

    private String settingKey;

    /**
     * A null or blank value counts as "0". A null context or any value other than 0, 1 or 2 gives
     * "". acctNum must be a valid index into autoAnswerKeys.
     */
    public static String getModeLabel(Context context, final int acctNum) {
        if (context != null) {
            String val = NvramStore.getValueOrEmpty(AccountConstants.autoAnswerKeys[acctNum]);
            if (val == null || TextUtils.isEmpty(val.trim())) {
                val = "0";
            }
            if ("0".equals(val)) {
                return context.getString(R.string.no);
            } else if ("1".equals(val)) {
                return context.getString(R.string.yes);
            } else if ("2".equals(val)) {
                return context.getString(R.string.auto_answer_paging);
            }
        }
        return "";

    }

    public static AutoAnswerFragment newInstance(int accountId) {
        AutoAnswerFragment fragment = new AutoAnswerFragment();
        Bundle args = new Bundle();
        args.putInt("accountId", accountId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title of this fragment
     */
    @Override
    protected String getTitle() {
        return getString(R.string.auto_answer);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        addPreferencesFromResource(R.xml.settings_auto_answer);
        modeOffRadio = (RadioPreference) findPreference("mode0");
        modeOnRadio = (RadioPreference) findPreference("mode1");
        modePagingRadio = (RadioPreference) findPreference("mode2");
        // getAccountId() must be a valid index into autoAnswerKeys; -1 would throw here.
        settingKey = AccountConstants.autoAnswerKeys[getAccountId()];

        currentMode = NvramStore.getValueOrEmpty(settingKey);
        if (currentMode == null || TextUtils.isEmpty(currentMode.trim())) {
            currentMode = "0";
        }
        initialMode = currentMode;
        if ("0".equals(currentMode)) {
            modeOffRadio.setChecked(true);
        } else if ("1".equals(currentMode)) {
            modeOnRadio.setChecked(true);
        } else if ("2".equals(currentMode)) {
            modePagingRadio.setChecked(true);

        } else {
            // An unrecognized stored value shows Off, but initialMode keeps the raw value, so
            // hiding the screen with Off selected writes "0".
            modeOffRadio.setChecked(true);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The choice is saved when the screen is hidden, and only when it differs from the mode
        // last loaded or stored; listeners are then told through a broadcast.
        if (hidden) {
            // If no radio is checked, "0" is used.
            currentMode = "0";
            if (modeOffRadio.isChecked()) {
                currentMode = "0";
            } else if (modeOnRadio.isChecked()) {
                currentMode = "1";
            } else if (modePagingRadio.isChecked()) {
                currentMode = "2";
            }
            if (!currentMode.equals(initialMode)) {
                NvramStore.setValueAndCommit(settingKey, currentMode);
                initialMode = currentMode;
                PhoneJNI.instance().handleGuiEvent("cfupdated");
                Intent intent = new Intent();
                intent.setAction("com.garnelio.auto_answer_changed");
                getActivity().sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The right-hand option is hidden; this screen stores the choice on hide instead.
        setRightOptionVisible(false);
    }

}
