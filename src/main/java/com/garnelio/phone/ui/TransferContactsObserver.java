/*
 * Calls TransferActivity's reload routine on every change it is told about, with true where
 * CallLogObserver passes false.
 */
package com.garnelio.phone.ui;

import android.database.ContentObserver;
import android.os.Handler;

class TransferContactsObserver extends ContentObserver {
	final TransferActivity activity;
	TransferContactsObserver(TransferActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		TransferActivity.access$2100(activity, true);
	}
}
