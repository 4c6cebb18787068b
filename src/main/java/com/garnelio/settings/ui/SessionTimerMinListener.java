/*
 * Validates a new session expiration for one account. The value must lie in 90..64800 and must not
 * be below the minSe preference's value. An accepted value is written to nvram under the account's
 * key and shown on the expiration preference.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.account.AccountConstants;
import com.garnelio.connect.NvramJNI;

class SessionTimerMinListener implements android.preference.Preference.OnPreferenceChangeListener {
    final SessionTimerFragment fragment;

    SessionTimerMinListener(SessionTimerFragment sessiontimerfragment)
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
                // If the minSe text is not a number, j stays 0 and every in-range value passes.
                // With a minSe of 300, 1800 is saved and 120 is refused.
                j = Integer.parseInt(fragment.minSePreference.getText());
            }
            catch(NumberFormatException numberformatexception1) { }
            if(i < j)
            {
                Toast.makeText(fragment.getActivity(), R.string.min_expiration_limit, Toast.LENGTH_SHORT).show();
            } else
            {
                NvramJNI.nvramSet(AccountConstants.sessionExpirationKeys[fragment.getAccountId()], s);
                fragment.expirationPreference.setSummary(s);
                fragment.expirationPreference.setText(s);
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
