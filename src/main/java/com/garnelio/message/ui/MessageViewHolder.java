/*
 * Holds a row's child views, looked up once by ConversationListAdapter.getView and stored as the
 * row's tag so that rebinding a recycled row skips the findViewById calls.
 */
package com.garnelio.message.ui;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
    public TextView contactsView;
    public TextView contentView;
    public ImageView checkBox;
    public TextView countView;
    public TextView timeView;
    public ImageView voiceIcon;
    final MessageFragment fragment;

    MessageViewHolder(MessageFragment fragmentInstance) {
        super();
        fragment = fragmentInstance;
    }
}
