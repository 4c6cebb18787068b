/*
 * Removes the member bound at construction from the activity's member list on click, then
 * refreshes the selection and the list.
 */
package com.garnelio.phone.conference.ui;

import android.view.View;

import com.garnelio.phone.conference.b.ConferenceMember;

class RemoveMemberClickListener implements View.OnClickListener {
    private final ConferenceMember conferenceMember;
    final NewAddMemberActivity activity;

    RemoveMemberClickListener(NewAddMemberActivity newAddMemberActivity, ConferenceMember conferenceMember) {
        this.activity = newAddMemberActivity;
        this.conferenceMember = conferenceMember;
    }

    public void onClick(View v) {
        this.activity.memberList.remove(this.conferenceMember);
        // refreshSelected runs after the removal so it sees the shorter list. The adapter update
        // follows it.
        this.activity.refreshSelected();
        if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
