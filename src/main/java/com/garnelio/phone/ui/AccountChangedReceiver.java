/*
 * Refreshes the dialer's account status when an account-change broadcast names the current default
 * account. The receiver keeps the DialerFragment it was built with and reads the default account
 * through AccountManager using that fragment's activity.
 */
package com.garnelio.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.account.AccountManager;

class AccountChangedReceiver extends BroadcastReceiver {
    final DialerFragment dialer;

    AccountChangedReceiver(DialerFragment paramDialerFragment) {
        this.dialer = paramDialerFragment;
    }

    public void onReceive(Context paramContext, Intent paramIntent) {
        String str = paramIntent.getAction();
        if ("com.garnelio.acccount_changed".equals(str)) {
            int i = paramIntent.getIntExtra("account_id", -1);
            AccountManager localAccountManager = AccountManager.getInstance();
            int j = localAccountManager.getDefaultAccountId(this.dialer.getActivity(), -1);
            // Both ids fall back to -1, so an intent without account_id never matches; e.g.
            // account_id 2 with default 2 updates the status, while account_id 3 with default 2 is
            // ignored.
            if ((i != -1) && (i == j))
                this.dialer.updateAccountStatus(j);
        }
    }
}
