/*
 * Confirm-button handler for the member picker. It collects the checked members and, if at most
 * five were chosen, opens the detail for a copy of the conference limited to them.
 */
package com.garnelio.phone.conference.ui;

import android.content.DialogInterface;

import com.garnelio.R;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;

import java.util.ArrayList;
import java.util.List;

class ConfirmMembersListener implements DialogInterface.OnClickListener {

    final ConferenceItemClickListener owner;

    private final boolean[] checkedItems;
    private final List members;
    private final ConferenceInfo conference;


    ConfirmMembersListener(ConferenceItemClickListener owner, boolean[] checkedItems, List members, ConferenceInfo conference) {
        this.owner = owner;
        this.checkedItems = checkedItems;
        this.members = members;
        this.conference = conference;
    }


    public void onClick(DialogInterface dialog, int which) {
        final List<ConferenceMember> targets = new ArrayList<ConferenceMember>();
        int n = 0;
        // checkedItems and members share indexes because the picker built its labels from members
        // in order; the size check skips any index beyond the member list.
        for (boolean b : checkedItems) {
            if (b && n < members.size()) {
                targets.add((ConferenceMember) members.get(n));
            }
            n++;
        }

        // Example: with eight members, checking six gives a toast and passes false to
        // setDialogShowing, while checking three opens detail for those three. Checking none also
        // passes and opens an empty member list.
        if (targets.size() > 5) {
            owner.fragment.showToast(R.string.conf_top_text_tip_f);
            owner.fragment.setDialogShowing(dialog, false);
        } else {
            owner.fragment.setDialogShowing(dialog, true);
            // A fresh object leaves the listed conference's own member list untouched.
            ConferenceInfo newConference = new ConferenceInfo();
            newConference.setGroupNumber(conference.getGroupNumber());
            newConference.setConferenceName(conference.getConferenceName());
            newConference.setAccounts(conference.getAccounts());
            newConference.setRowId(conference.getRowId());
            newConference.setDisplayNames(conference.getDisplayNames());
            newConference.setStartTime(conference.getStartTime());
            newConference.setMembers(targets);
            owner.fragment.openDetail(newConference);
        }
    }

}
