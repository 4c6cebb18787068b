/*
 * Handles the select-all and clear-all choices of the options popup, whose item id comes in as l.
 * It updates the muted flag used as the selection mark, rebuilds the menu with the new selected
 * count and redraws the list.
 */
package com.garnelio.message.ui;

import android.view.View;
import android.widget.AdapterView;

import com.garnelio.message.data.ConversationSummary;
import com.garnelio.message.data.VoiceMailManager;

class MessageSelectAllItemClickListener implements AdapterView.OnItemClickListener {
    final MessageFragment fragment;

    MessageSelectAllItemClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The popup is closed for any id, including ones that match neither branch.
        this.fragment.optionView.dismissPopup();
        // 1234 selects every item except the voice mail entry, 1235 clears the selection.
        if (1234 == l) {
            int i2 = 0;
            for (ConversationSummary entity : this.fragment.messages) {
                // The voice mail entry keeps its flag unchanged and is not counted, so five
                // entries with one voice mail give a count of 4.
                if (!(entity instanceof VoiceMailManager)) {
                    entity.setMuted(true);
                    i2++;
                }
            }
            this.fragment.optionView.setMenuItemsWithCount(this.fragment.buildContextMenuItems(), i2);
            this.fragment.adapter.notifyDataSetChanged();
        } else if (1235 == l) {
            for (ConversationSummary m : this.fragment.messages) {
                m.setMuted(false);
            }
            this.fragment.optionView.setMenuItemsWithCount(this.fragment.buildContextMenuItems(), 0);
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
