/*
 * Handles a tap on a conference row. In selection mode the tap toggles the row id in
 * fragment.selectedIds and refreshes the option bar count, its menu and the list. Otherwise, after
 * a double-click guard and only when ConferenceManager reports no conference in progress, it opens
 * the conference detail directly. For more than five members it first shows a multi-choice dialog
 * whose buttons are handled by ConfirmMembersListener and CancelMembersListener.
 */
package com.garnelio.phone.conference.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;

import java.util.ArrayList;
import java.util.List;

class ConferenceItemClickListener implements AdapterView.OnItemClickListener {

    final ConferenceFragment fragment;

    ConferenceItemClickListener(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.selectionMode) {
            // id is the adapter's item id, which is the conference row id, so selectedIds holds
            // row ids.
            if (fragment.selectedIds.contains(id)) {
                fragment.selectedIds.remove(id);
            } else {
                fragment.selectedIds.add(id);
            }

            if (fragment.optionView != null) {
                fragment.optionView.setSelectedCount(fragment.selectedIds.size());

                // The menu is rebuilt with the new count on each toggle.
                fragment.optionView.setMenuItemsWithCount(fragment.buildSelectionMenu(), fragment.selectedIds.size());
            }
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        } else if (!CommonUtils.isFastDoubleClick()) {
            // A tap while a conference is already running only logs and opens nothing.
            if (ConferenceManager.getInstance().isEmpty()) {
                ConferenceInfo conference = fragment.adapter.getConferenceAt(position);
                // Large conferences first ask which members to call
                if (conference.getMemberCount() > 5) {
                    final AlertDialog.Builder b = new AlertDialog.Builder(fragment.getActivity());
                    b.setTitle(R.string.select_conference_members);
                    final List<ConferenceMember> members = conference.getMembers();
                    List<String> displayNames = new ArrayList<String>();
                    for (ConferenceMember m : members) {
                        displayNames.add(m.getDisplayName());
                    }
                    // All entries start unchecked. The dialog writes each toggle into this same
                    // array, which ConfirmMembersListener reads later.
                    final boolean[] checkedItems = new boolean[displayNames.size()];
                    b.setMultiChoiceItems(displayNames.toArray(new String[displayNames.size()]), checkedItems, new MultiChoiceListener(this));
                    b.setPositiveButton(R.string.done, new ConfirmMembersListener(this, checkedItems, members, conference));
                    b.setNegativeButton(R.string.cancel, new CancelMembersListener(this));
                    b.show();
                } else {
                    fragment.openDetail(conference);
                }
            } else {
                Logger.log("conference already is going");
            }

        }
    }

}
