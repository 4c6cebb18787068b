/*
 * Updates the home screen's unread badge from com.garnelio.unread_message broadcasts. A missing
 * count extra defaults to -1 and hides the badge; any other value, including 0, is shown as text.
 * Nothing happens while unreadTag is null.
 */
package com.garnelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class UnreadMessageReceiver extends BroadcastReceiver {
	final HomeActivity homeActivity;

	UnreadMessageReceiver(HomeActivity activity) {
		homeActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("com.garnelio.unread_message")) {
			int count = intent.getIntExtra("count", -1);
			if(homeActivity.unreadTag != null) {
				if (count == -1) {
					homeActivity.unreadTag.setVisibility(View.INVISIBLE);
				} else {
					homeActivity.unreadTag.setText(count+"");
					homeActivity.unreadTag.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
}
