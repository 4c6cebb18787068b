/*
 * Positive button of the exit dialog: logs the choice, then asks ExitManager, initialised with the
 * fragment's activity, to exit.
 */
package com.garnelio.settings.ui;

import android.content.DialogInterface;

import com.garnelio.common.Logger;
import com.garnelio.phone.manager.ExitManager;

class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {
    final NewSettingsFragment fragment;

    ExitConfirmListener(NewSettingsFragment newsettingsfragment)
    {
        super();
        fragment = newsettingsfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        Logger.logMessage("click exit system");
        ExitManager.init(fragment.getActivity()).exit();
    }
}
