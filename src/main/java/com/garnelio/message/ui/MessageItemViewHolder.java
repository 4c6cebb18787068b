/*
 * Holds the views of one MessageAdapter row together with an int type, so a recycled row can be
 * filled without looking its views up again.
 */
package com.garnelio.message.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.common.view.FrameImageView;

class MessageItemViewHolder {
    final MessageAdapter adapter;
    public FrameImageView avatarView;
    public ImageView iconView;
    public LinearLayout container;
    public int type;
    public TextView titleView;
    public TextView timeView;

    MessageItemViewHolder(MessageAdapter adapter) {
        this.adapter = adapter;
    }
}
