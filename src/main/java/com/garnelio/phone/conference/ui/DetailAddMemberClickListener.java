/*
 * Opens NewAddMemberActivity for result from the conference detail screen, passing the conference
 * name and how many more members it may take. A click is dropped when it repeats within a second,
 * when the conference is full, or while busy is set.
 */
package com.garnelio.phone.conference.ui;

import android.content.Intent;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.phone.conference.ConferenceManager;

class DetailAddMemberClickListener implements View.OnClickListener {
    final ConferenceDetailActivity activity;

    DetailAddMemberClickListener(ConferenceDetailActivity conferenceDetailActivity) {
        this.activity = conferenceDetailActivity;
    }

    public void onClick(View v) {
        if (CommonUtils.isFastDoubleClickWithin(1000L)) {
            Logger.log("ConferenceDetailActivity", "fast click add member");
        } else if (ConferenceManager.getInstance().isSeatBeyondLimit(this.activity.conference.getMembers().size())) {
            this.activity.showToast(R.string.confrence_full);
        } else {
            Logger.log("ConferenceDetailActivity", "click add member");
            if (this.activity.busy) {
                Logger.log("ConferenceDetailActivity", "lock Click");
                return;
            }
            // busy blocks further opens until something clears it; nothing here clears it.
            this.activity.busy = true;
            Intent intent = new Intent(this.activity, NewAddMemberActivity.class);
            String name = this.activity.conference.getConferenceName();
            // A missing name falls back to the new_conf string, and a present name is trimmed.
            intent.putExtra("conference_name", name == null ? this.activity.getString(R.string.new_conf) : name.trim());
            // The remaining lines are computed from the current member count. The result comes
            // back under request code 1.
            intent.putExtra("member_limit", ConferenceManager.getInstance().getRemainingLines(this.activity.conference.getMembers().size()));
            this.activity.startActivityForResult(intent, 1);
        }
    }
}
