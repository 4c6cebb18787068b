/*
 * Negative button of the exit dialog. It does nothing itself, and the dialog closes as alert
 * dialog buttons do by default.
 */
package com.garnelio.settings.ui;

import android.content.DialogInterface;

class ExitCancelListener implements android.content.DialogInterface.OnClickListener {
    final NewSettingsFragment fragment;

    ExitCancelListener(NewSettingsFragment newsettingsfragment)
    {
        super();
        fragment = newsettingsfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
