/*
 * A broadcast receiver that refreshes its TabView's missed-call badge on each broadcast; TabView
 * registers it only while attached.
 */
package com.garnelio.common.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabUnreadReceiver extends BroadcastReceiver {
	final TabView tabView;

	TabUnreadReceiver(TabView view) {
		tabView = view;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		tabView.refreshUnreadBadge();
	}
}
