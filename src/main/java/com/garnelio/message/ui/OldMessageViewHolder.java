/*
 * Holds one old-message row's text views for reuse through the row's tag.
 */
package com.garnelio.message.ui;

import android.widget.TextView;

class OldMessageViewHolder {
    public TextView contactsView;
    public TextView contentView;
    final OldMessageFragment fragment;
    public TextView countView;
    public TextView timeView;

    OldMessageViewHolder(OldMessageFragment fragment) {
        this.fragment = fragment;
    }
}
