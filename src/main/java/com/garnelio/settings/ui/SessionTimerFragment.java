/*
 * Shows the SIP session-timer settings for the account id held in the fragment arguments. onCreate
 * inflates the preference XML and fills two numeric edit fields and four switches from nvram keys
 * indexed by that id. Edits go to listener objects that carry this fragment. The UAC and UAS
 * entries open their own fragments through HomeActivity, and their summaries are re-read when this
 * fragment is shown again. Every pause sends cfupdated to the phone layer.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.InputType;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.preference.AppSwitchPreference;
import com.garnelio.settings.preference.SimpleEditTextPreference;

public class SessionTimerFragment extends MyPreferenceFragment {

    SimpleEditTextPreference expirationPreference;
    SimpleEditTextPreference minSePreference;
    private AppSwitchPreference forceInvitePreference;
    private AppSwitchPreference callerRequestTimerPreference;
    private AppSwitchPreference calleeRequestTimerPreference;
    private AppSwitchPreference forceTimerPreference;
    private Preference uacSpecifyPreference;
    private Preference uasSpecifyPreference;

    /**
     * Stores the account id in the arguments under accountId; onCreate picks each nvram key by
     * indexing AccountConstants arrays with getAccountId().
     */
    public static SessionTimerFragment newInstance(int accountId) {
        SessionTimerFragment p = new SessionTimerFragment();
        Bundle b = new Bundle();
        b.putInt("accountId", accountId);
        p.setArguments(b);
        return p;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.session_timer_settings);
    }

    /**
     * The switch is checked only when the nvram value is exactly "1"; null, empty, "0" or any
     * other text leaves it unchecked. A new SessionTimerToggleListener is built with the same key,
     * so each switch's listener is bound to the key it was read from.
     */
    public void bindSwitchPreference(AppSwitchPreference preference, String key) {
        String value = NvramJNI.nvramGet(key);
        if ("1".equals(value)) {
            preference.setChecked(true);
        } else {
            preference.setChecked(false);
        }
        preference.setOnPreferenceChangeListener(new SessionTimerToggleListener(this, key));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.sesstion_timer_settings);

        uacSpecifyPreference = findPreference("uac_specify");
        uasSpecifyPreference = findPreference("uas_specify");

        expirationPreference = (SimpleEditTextPreference) findPreference("session_expiration");
        // getAccountId() indexes the key arrays directly, so an id outside the arrays' range
        // throws ArrayIndexOutOfBoundsException here.
        String expirationValue = NvramJNI.nvramGet(AccountConstants.sessionExpirationKeys[getAccountId()]);
        // TYPE_CLASS_NUMBER limits the soft keyboard to digits; the 90~64800 hint below is display
        // text only.
        expirationPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The stored value serves as both the summary and the editor's starting text, so the
        // dialog opens on what nvram holds.
        expirationPreference.setSummary(expirationValue);
        expirationPreference.setText(expirationValue);
        expirationPreference.setHintText("90~64800");
        expirationPreference.setOnPreferenceChangeListener(new SessionTimerMinListener(this));

        minSePreference = (SimpleEditTextPreference) findPreference("min_se");
        String minSeValue = NvramJNI.nvramGet(AccountConstants.minSeKeys[getAccountId()]);
        minSePreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        minSePreference.setSummary(minSeValue);
        minSePreference.setText(minSeValue);
        minSePreference.setHintText("90~64800");
        minSePreference.setOnPreferenceChangeListener(new SessionTimerMaxListener(this));

        // Each switch is found by key and cast, so these keys must match
        // R.xml.sesstion_timer_settings, or the cast or the following bindSwitchPreference call
        // fails.
        forceInvitePreference = (AppSwitchPreference) findPreference("force_invite");
        bindSwitchPreference(forceInvitePreference, AccountConstants.forceInviteKeys[getAccountId()]);
        callerRequestTimerPreference = (AppSwitchPreference) findPreference("caller_request_timer");
        bindSwitchPreference(callerRequestTimerPreference, AccountConstants.callerRequestTimerKeys[getAccountId()]);
        calleeRequestTimerPreference = (AppSwitchPreference) findPreference("callee_request_timer");
        bindSwitchPreference(calleeRequestTimerPreference, AccountConstants.calleeRequestTimerKeys[getAccountId()]);
        forceTimerPreference = (AppSwitchPreference) findPreference("force_timer");
        bindSwitchPreference(forceTimerPreference, AccountConstants.forceTimerKeys[getAccountId()]);

        uacSpecifyPreference.setSummary(UacSpecifyFragment.getSpecifyName(getActivity(), getAccountId()));
        uasSpecifyPreference.setSummary(UasSpecifyFragment.getSpecifyName(getActivity(), getAccountId()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The two summaries are re-read only when the fragment becomes visible again, so values
        // stored by the UAC or UAS screens in the meantime appear here.
        if (!hidden) {
            uacSpecifyPreference.setSummary(UacSpecifyFragment.getSpecifyName(getActivity(), getAccountId()));
            uasSpecifyPreference.setSummary(UasSpecifyFragment.getSpecifyName(getActivity(), getAccountId()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cfupdated is sent on every pause, whether or not anything changed.
        PhoneJNI.instance().handleGuiEvent("cfupdated");
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // A click on either specify entry pushes the matching fragment through
        // HomeActivity.addFragment and returns true to consume the click, so the host activity
        // must be a HomeActivity. Other clicks fall through to the base class.
        SaveActionFragment fragment = null;
        if (preference == uacSpecifyPreference) {
            fragment = UacSpecifyFragment.newInstance(getAccountId());
        } else if (preference == uasSpecifyPreference) {
            fragment = UasSpecifyFragment.newInstance(getAccountId());
        }
        if (fragment != null) {
            ((HomeActivity) getActivity()).addFragment(fragment, true);
            return true;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
