/*
 * Opens the account picker dialog on a click. It builds a fresh AccountListAdapter and stores both
 * the adapter and the dialog on the activity, where AccountChangedReceiver and
 * AccountSelectListener reach them.
 */
package com.garnelio.message.ui;

import android.app.AlertDialog;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;

class AccountPickerClickListener implements View.OnClickListener {
    final NewMessageDetailActivity activity;

    AccountPickerClickListener(NewMessageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
        // Rapid repeat taps are ignored.
        if(CommonUtils.isFastDoubleClick()){
        	return;
        }
        // A picker that is already showing is not opened a second time.
        if (this.activity.dialog == null || !this.activity.dialog.isShowing()) {
            this.activity.helper = new AccountListAdapter(this.activity,this.activity);
            this.activity.dialog = new AlertDialog.Builder(this.activity)
                    .setTitle(R.string.select_account).setAdapter(this.activity.helper, new AccountSelectListener(this))
                    .create();

            this.activity.dialog.show();
        }
    }
}
