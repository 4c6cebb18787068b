/*
 * Calls TransferActivity's reload routine with false on every change it is told about, on the
 * handler given to the constructor.
 */
package com.garnelio.phone.ui;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogObserver extends ContentObserver {
	final TransferActivity activity;
	CallLogObserver(TransferActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		TransferActivity.access$2100(activity, false);
	}
}
