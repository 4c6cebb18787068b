/*
 * Broadcast receiver that, for every intent it receives, makes its account edit fragment reload
 * the default-account state without reading the intent.
 */
package com.garnelio.settings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountChangeReceiver extends BroadcastReceiver
{

	final AccountEditFragment fragment;

	AccountChangeReceiver(AccountEditFragment accounteditfragment)
	{
		super();
		fragment = accounteditfragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		fragment.refreshDefaultAccount();
	}
}
