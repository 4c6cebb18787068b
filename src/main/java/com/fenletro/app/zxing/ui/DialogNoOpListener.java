/*
 * Dialog click handler whose body is empty, so a click runs no code of its own.
 */
package com.fenletro.app.zxing.ui;

import android.content.DialogInterface;

class DialogNoOpListener implements android.content.DialogInterface.OnClickListener {

	final ResultHandler owner;

	DialogNoOpListener(ResultHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialoginterface, int i) {}


}
