/*
 * Click handler for the call button in a number row of the detail screen. It dials the bound
 * number with the fragment's accountIndex as it stands at click time, which LoadTask may have
 * replaced with the first record's account.
 */
package com.garnelio.callhistory.ui;

import android.util.Log;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.phone.manager.DialUtils;

class CallClickListener implements View.OnClickListener {
    final CallHistoryDetailFragment fragment;
    private final String number;

    CallClickListener(CallHistoryDetailFragment detailfragment, String s) {
        super();
        fragment = detailfragment;
        number = s;
    }

    @Override
    public void onClick(View view) {
        Log.i("CallHistoryDetailFragment", (new StringBuilder()).append("call:").append(number).toString());
        // Without an active account, no buttons are disabled and only a toast is shown.
        if (AccountManager.getInstance().getActiveAccounts().length > 0) {
            // Buttons are greyed for five seconds whether or not the dial goes ahead. When
            // isFastDoubleClickWithin reports a recent tap within 5000 ms, no dial is made.
            fragment.disableActionsTemporarily();
            if (!CommonUtils.isFastDoubleClickWithin(5000L)) {
                DialUtils.dialNumber(fragment.context, number, fragment.accountIndex, false);
            }
        } else {
        	fragment.showToast(R.string.check_account_toast);
        }
    }
}
