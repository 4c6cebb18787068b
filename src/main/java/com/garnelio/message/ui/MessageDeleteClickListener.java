/*
 * Handles the delete button: it counts summaries whose muted flag is set, which the select-all
 * listener uses as the selection mark. If any are flagged, it shows the delete-all dialog;
 * otherwise it shows a "no item selected" toast.
 */
package com.garnelio.message.ui;

import android.view.View;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.message.data.ConversationSummary;

class MessageDeleteClickListener implements View.OnClickListener {
    final MessageFragment fragment;

    MessageDeleteClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        int i = 0;
        for (ConversationSummary m : this.fragment.messages) {
            if (m.isMuted()) {
                i++;
            }
        }
        // Only the count's positivity matters, so one flagged entry is enough to show the dialog.
        if (i > 0) {
            this.fragment.showDeleteAllDialog();
        } else {
            CommonUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.noitem_selected));
        }
    }
}
