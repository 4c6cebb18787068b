/*
 * Validates a new value for the minSe preference of one account. The value must lie in 90..64800
 * and must not exceed the expiration preference's value. An accepted value is written to nvram
 * under the account's key and shown on the preference.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.NvramJNI;

class SessionTimerMaxListener implements android.preference.Preference.OnPreferenceChangeListener {
    final SessionTimerFragment fragment;

    SessionTimerMaxListener(SessionTimerFragment sessiontimerfragment)
    {
        super();
        fragment = sessiontimerfragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj)
    {
        String s = (String)obj;
        int i = 0;
        try
        {
            // Non-numeric input leaves 0, which fails the range check and shows the range toast.
            i = Integer.parseInt(s);
        }
        catch(NumberFormatException numberformatexception) { }
        if(i >= 90 && i <= 64800)
        {
            int j = 0;
            try
            {
                // If the expiration text is not a number, j stays 0, and every in-range value is
                // refused as being above it. With an expiration of 1800, 120 is saved and 3600 is
                // refused.
                j = Integer.parseInt(fragment.expirationPreference.getText());
            }
            catch(NumberFormatException numberformatexception1) { }
            if(i > j)
            {
                Toast.makeText(fragment.getActivity(), R.string.min_expiration_limit, Toast.LENGTH_SHORT).show();
            } else
            {
                NvramJNI.nvramSet(AccountConstants.minSeKeys[fragment.getAccountId()], s);
                fragment.minSePreference.setSummary(s);
                fragment.minSePreference.setText(s);
            }
        } else
        {
            Toast.makeText(fragment.getActivity(), R.string.expiration_limit, Toast.LENGTH_SHORT).show();
        }
        // Always false, so the preference never stores the value itself, and on success setText
        // has already updated it.
        return false;
    }
}
