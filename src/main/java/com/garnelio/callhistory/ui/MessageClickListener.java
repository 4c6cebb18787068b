/*
 * Click handler for the message button. It opens NewMessageDetailActivity addressed to the row's
 * number, using the fragment's accountIndex at click time.
 */
package com.garnelio.callhistory.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.account.AccountManager;
import com.garnelio.message.data.RecipientList;
import com.garnelio.message.ui.NewMessageDetailActivity;

class MessageClickListener implements View.OnClickListener {
    final CallHistoryDetailFragment fragment;
    private final String number;

    MessageClickListener(CallHistoryDetailFragment detailfragment, String number1) {
        super();
        fragment = detailfragment;
        number = number1;
    }

    @Override
    public void onClick(View view) {
        Log.i("CallHistoryDetailFragment", (new StringBuilder()).append("message:").append(number).toString());
        // Same gate as the call button: without an active account only a toast appears. Otherwise
        // the buttons are disabled for five seconds, and a tap flagged as a fast double click
        // within 5000 ms opens nothing.
        if (AccountManager.getInstance().getActiveAccounts().length > 0) {
            fragment.disableActionsTemporarily();
            if (!CommonUtils.isFastDoubleClickWithin(5000L)) {
                Intent intent = new Intent(fragment.getActivity(), NewMessageDetailActivity.class);
                // The recipient list carrying the number and account travels in the intent under
                // key_group, and the number itself is used as the title.
                RecipientList recipientList = new RecipientList(fragment.getActivity());
                recipientList.addRecipient(fragment.getActivity(), number, fragment.accountIndex);
                intent.putExtra("key_group", recipientList);
                intent.putExtra("key_title", number);
                fragment.getActivity().startActivity(intent);
            }
        } else {
        	fragment.showToast(R.string.check_account_toast);
        }
    }
}
