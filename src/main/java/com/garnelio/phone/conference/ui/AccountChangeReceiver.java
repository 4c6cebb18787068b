/*
 * Listens for two broadcasts for NewAddMemberActivity and writes to its shared fields directly. On
 * a line status change it drops members whose CallInfo is present and not in state 4 or 5, then
 * refreshes the selection and the list. On an account change it reloads the open account picker
 * and re-reads the status of the current accountId.
 */
package com.garnelio.phone.conference.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.conference.b.ConferenceMember;

import java.util.ArrayList;
import java.util.List;

class AccountChangeReceiver extends BroadcastReceiver {
    final NewAddMemberActivity activity;

    AccountChangeReceiver(NewAddMemberActivity activity) {
        super();
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if ("action_linestatus_change".equals(intent.getAction())) {
            // Removals are gathered here and applied after the loop, so memberList is not modified
            // while the for-each walks it.
            List<ConferenceMember> arrayList = new ArrayList<>();
            for (ConferenceMember cm : this.activity.memberList) {
                CallInfo ci = cm.getAccount();
                // A member is kept when it has no CallInfo or its state is 4 or 5. Any other state
                // marks it for removal.
                if (!(ci == null || ci.getState() == 4 || ci.getState() == 5)) {
                    arrayList.add(cm);
                }
            }
            // refreshSelected runs only when something was removed, but the adapter is notified
            // either way.
            if (!arrayList.isEmpty()) {
                for (ConferenceMember cm2 : arrayList) {
                    this.activity.memberList.remove(cm2);
                }
                this.activity.refreshSelected();
            }
            if (this.activity.adapter != null) {
                this.activity.adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        if ("com.garnelio.acccount_changed".equals(intent.getAction())) {
            // The account list reloads only while its dialog is showing. A closed dialog gets a
            // new adapter when AccountPickerClickListener reopens it.
            if (this.activity.accountAdapter != null && this.activity.dialog != null && this.activity.dialog.isShowing()) {
                this.activity.accountAdapter.notifyDataSetChanged();
            }
            this.activity.initAccountStatus(this.activity.accountId);
        }
    }
}
