/*
 * Handles the add-member button in the conference view's top bar. When ConferenceManager reports
 * the conference full, it shows a toast; otherwise it opens NewAddMemberActivity, using the view's
 * addMemberLocked flag to block repeat launches until refreshView clears it.
 */
package com.garnelio.phone.conference.ui;

import android.content.Intent;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.phone.conference.ConferenceManager;

class AddMemberClickListener implements View.OnClickListener {
    final ConferenceView conferenceView;

    AddMemberClickListener(ConferenceView conferenceView1) {
        conferenceView = conferenceView1;
    }

    @Override
    public void onClick(View v) {
        if (ConferenceManager.getInstance().isFull()) {
            conferenceView.showToast(R.string.confrence_full);
        } else {
            Logger.log("ConferenceView", "click add member");
            // A set lock means an add-member screen was already started, so the click is only
            // logged.
            if (conferenceView.addMemberLocked) {
                Logger.log("ConferenceView", "lock Click");
            } else {
                conferenceView.addMemberLocked = true;
                Intent intent = new Intent(conferenceView.getContext(), NewAddMemberActivity.class);
                // NEW_TASK lets the activity start from a view context that need not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("change_temp_activity_show_state", true);
                intent.putExtra("direct_add", true);
                conferenceView.getContext().startActivity(intent);
            }
        }
    }
}
