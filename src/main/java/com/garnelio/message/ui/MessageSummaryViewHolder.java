/*
 * Holds one summary row's text views, with a back reference to its adapter, for reuse through the
 * row's tag.
 */
package com.garnelio.message.ui;

import android.widget.TextView;

class MessageSummaryViewHolder {
    public TextView contactsView;
    public TextView contentView;
    final MessageSummaryAdapter adapter;
    public TextView countView;
    public TextView timeView;

    MessageSummaryViewHolder(MessageSummaryAdapter adapter) {
        this.adapter = adapter;
    }
}
