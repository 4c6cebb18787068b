/*
 * Handles a click on the exit preference by opening the exit confirmation dialog, one at a time.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;

class ExitPreferenceListener implements android.preference.Preference.OnPreferenceClickListener {
    final NewSettingsFragment fragment;

    ExitPreferenceListener(NewSettingsFragment newsettingsfragment)
    {
        super();
        fragment = newsettingsfragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        Logger.log("NewSettingsFragment", "click exit");
        // The dialog opens only when none exists or the last one is not showing, and when the tap
        // is not a fast repeat, so repeated taps do not open a second dialog.
        if((fragment.exitDialog == null || !fragment.exitDialog.isShowing()) && !CommonUtils.isFastDoubleClick())
            fragment.showExitDialog();
        // True marks the click as handled whether or not a dialog opened.
        return true;
    }
}
