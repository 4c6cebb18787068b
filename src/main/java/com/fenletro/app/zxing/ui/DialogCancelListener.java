package com.fenletro.app.zxing.ui;

import android.content.DialogInterface;

/**
 * Dismiss-only handler; the dialog closes without applying anything.
 */
class DialogCancelListener implements android.content.DialogInterface.OnClickListener {

	final ScanResultHandler owner;

	DialogCancelListener(ScanResultHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialoginterface, int i) {}


}
