/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.garnelio.message.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final NewMessageDetailActivity activity;

	DialogDismissListener(NewMessageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
