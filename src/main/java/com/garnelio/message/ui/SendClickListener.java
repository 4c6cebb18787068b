/*
 * Click handler that places a call from the message screen to the conversation's first recipient
 * on its first account, once a line is idle. The activity's right option is disabled during the
 * attempt and enabled again when no line is idle, no account is set, or dialNumber returns false.
 */
package com.garnelio.message.ui;

import android.view.View;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.manager.DialUtils;

class SendClickListener implements View.OnClickListener {
	final NewMessageDetailActivity activity;

	SendClickListener(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.optionView.setRightOptionEnabled(false);
		if (LineStatusManager.getInstance().countIdleLines() <= 0) {
			Toast.makeText(activity, R.string.all_lines_busy,
				Toast.LENGTH_SHORT).show();
			activity.optionView.setRightOptionEnabled(true);
		} else {
			// only use the first recipients
			if (activity.group.accountIds.size() != 0) {
				int accountId = activity.group.accountIds.get(0);
				if (!DialUtils.dialNumber(activity, activity.group.recipients
					.get(0), accountId, true, false, true))
					activity.optionView.setRightOptionEnabled(true);
			} else {
				activity.optionView.setRightOptionEnabled(true);
			}
		}
	}
}
