/*
 * Dials the voice mail number of the tapped account. If the account has no number, it shows a
 * toast and opens the account editor for that account id instead. Otherwise it takes a 5-second
 * click lock, checks the dial plan and either dials or shows a failure toast.
 */
package com.garnelio.message.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.phone.manager.DialUtils;
import com.garnelio.settings.activity.AccountEditActivity;

class VoiceMailItemClickListener implements AdapterView.OnItemClickListener {
    final VoiceMailDetailActivity activity;

    VoiceMailItemClickListener(VoiceMailDetailActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        int accountId = this.activity.adapter.getSummaryAt(index).slot;
        String voiceMailNumber = AccountManager.getInstance().getAccountAt(accountId).getVoiceMailUserId();
        // The editor path takes no lock, so repeated taps can each open the editor.
        if (TextUtils.isEmpty(voiceMailNumber)) {
            CommonUtils.showToast(this.activity, this.activity.getString(R.string.vmail_id_null));
            Intent intent = new Intent(this.activity, AccountEditActivity.class);
            intent.putExtra("accountId", accountId);
            this.activity.startActivity(intent);
            return;
        }
        // The check and set of the flag happen under the activity's monitor, so two quick taps
        // cannot both pass. For example, a tap at 0 s dials, a tap at 3 s is ignored, and a tap
        // after 5 s is accepted.
        synchronized (this.activity) {
            if (this.activity.resumed) {
                return;
            }
            // Ignore further clicks for five seconds.
            this.activity.resumed = true;
            this.activity.handler.postDelayed(new VoiceMailClickResetTask(this), 5000L);
            // The lock stays set for the full five seconds even when the number fails the dial
            // check.
            if (!this.activity.isDialable(voiceMailNumber, accountId)) {
                this.activity.showToast(R.string.dialplan_voicemail_fail);
            } else {
                DialUtils.dialNumber(this.activity, voiceMailNumber, accountId, true, false, false);
            }
        }
    }
}
