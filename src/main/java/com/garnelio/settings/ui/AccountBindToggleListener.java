/*
 * Reacts to the default-account checkbox on the account edit screen: checking it makes the edited
 * account the default and announces the change, while unchecking does nothing.
 */
package com.garnelio.settings.ui;

import android.content.Intent;

import com.garnelio.account.AccountManager;
import com.garnelio.common.Logger;
import com.garnelio.settings.preference.AppCheckBoxPreference;

class AccountBindToggleListener implements com.garnelio.settings.preference.AppCheckBoxListener {
    final AccountEditFragment fragment;

    AccountBindToggleListener(AccountEditFragment accounteditfragment)
    {
        super();
        fragment = accounteditfragment;
    }

    @Override
    public void onCheckedChanged(AppCheckBoxPreference appcheckboxpreference, boolean flag)
    {
        Logger.logMessage((new StringBuilder()).append("newState:").append(flag).toString());
        if(flag)
        {
            // Disabling the checkbox once it is checked keeps the user from turning the default
            // back off from here.
            fragment.defaultAccount.setEnabled(false);
            AccountManager.getInstance().setDefaultAccount(fragment.getActivity(), fragment.getAccountId());
            // Receivers registered for this action pick up the new default from it.
            fragment.getActivity().sendBroadcast(new Intent("com.garnelio.acccount_changed"));
        }
    }
}
