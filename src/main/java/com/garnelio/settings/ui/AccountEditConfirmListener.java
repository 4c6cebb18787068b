/*
 * Dialog button handler that saves the edited account under its id, broadcasts the change and then
 * leaves the screen.
 */
package com.garnelio.settings.ui;

import android.content.DialogInterface;

class AccountEditConfirmListener implements android.content.DialogInterface.OnClickListener {
    final AccountEditFragment fragment;

    AccountEditConfirmListener(AccountEditFragment accounteditfragment)
    {
        super();
        fragment = accounteditfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.saveAccount(fragment.getAccountId());
        fragment.broadcastAccountChanged();
        // The activity is null once the fragment is detached, so back navigation is skipped in
        // that case.
        if(fragment.getActivity() != null)
            fragment.getActivity().onBackPressed();
    }
}
