/*
 * Adapts the fragment's messages list directly, keeping no copy of it. Each row shows either the
 * voice mail title or the last message with its time, an unread/total counter, and either a red
 * draft tag with the subject or the content. Theme colors are cached and can be reloaded with
 * refreshSettings.
 */
package com.garnelio.message.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DateTimeFormats;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.message.data.ConversationSummary;
import com.garnelio.message.data.VoiceMailManager;
import com.garnelio.settings.theme.ThemeSettings;

class OldMessageAdapter extends BaseAdapter {
    private Context context;
    private int colorMode;
    final OldMessageFragment fragment;
    private int itemBackgroundColor;
    private LayoutInflater inflater;

    public OldMessageAdapter(OldMessageFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.colorMode = ThemeSettings.getColorMode(this.context);
        this.itemBackgroundColor = fragment.getResources().getColor(DrawableUtils.getThemeResourceId(this.context, R.attr.list_item_bg));
    }

    /**
     * Returns the group number at that position, or null when the position is at or past the end.
     */
    public String getPeerAt(int position) {
        if (position < this.fragment.messages.size()) {
            return this.fragment.messages.get(position).getGroupNumber();
        }
        return null;
    }

    /**
     * Rereads the theme values and redraws, for use after the theme changes while the adapter is
     * alive.
     */
    public void refreshSettings() {
        this.colorMode = ThemeSettings.getColorMode(this.context);
        this.itemBackgroundColor = this.fragment.getResources().getColor(DrawableUtils.getThemeResourceId(this.context, R.attr.list_item_bg));
        super.notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose group number equals peer, then notifies and stops. If
     * nothing matches, nothing changes. Each entry is expected to have a group number, since
     * equals is called on it.
     */
    public void removeItem(String peer) {
        int i = 0;
        while (i < this.fragment.messages.size()) {
            if (this.fragment.messages.get(i).getGroupNumber().equals(peer)) {
                this.fragment.messages.remove(i);
                notifyDataSetChanged();
                return;
            }
            i++;
        }
    }

    public int getCount() {
        // A null list counts as empty; the other methods assume the list exists.
        return this.fragment.messages == null ? 0 : this.fragment.messages.size();
    }

    public Object getItem(int position) {
        return getPeerAt(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.message_entity_item, null);
        }
        OldMessageViewHolder holder = (OldMessageViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new OldMessageViewHolder(this.fragment);
            holder.contactsView = (TextView) convertView.findViewById(R.id.message_textview_contacts);
            holder.contentView = (TextView) convertView.findViewById(R.id.message_textview_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.message_textview_time);
            holder.countView = (TextView) convertView.findViewById(R.id.message_count);
            convertView.setTag(holder);
        }
        // The voice mail entry shows its title from VoiceMailManager and hides the time; all other
        // rows use the last message and the formatted update time.
        if (this.fragment.messages.get(position) instanceof VoiceMailManager) {
            holder.timeView.setVisibility(View.INVISIBLE);
            holder.contactsView.setText(((VoiceMailManager)this.fragment.messages.get(position)).getVoiceMailTitle(this.fragment.getActivity()));
        } else {
            // Recycled rows may have been hidden by the voice mail branch.
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(DateTimeFormats.formatDateTime(this.context, this.fragment.messages.get(position).getUpdateTime()));
            holder.contactsView.setText(this.fragment.messages.get(position).getLastMessage());
        }
        ImageLoader.getInstance().setBackground(convertView, DrawableUtils.createColorStateDrawable(this.context, this.colorMode, this.itemBackgroundColor));
        int t_count = this.fragment.messages.get(position).getTotalCount();
        int u_count = this.fragment.messages.get(position).getUnreadCount();
        // With unread 2 and total 5, the text is "(2/5)" with the 2 in red; with zero unread,
        // plain text and no bold are restored.
        if (u_count > 0) {
            holder.contentView.getPaint().setFakeBoldText(true);
            holder.countView.setText(Html.fromHtml("(<font color=red>" + u_count + "</font>/" + t_count + ")"));
        } else {
            holder.contentView.getPaint().setFakeBoldText(false);
            holder.countView.setText("(" + u_count + "/" + t_count + ")");
        }
        // Only a trash count of exactly 1 shows the red draft tag before the subject; any other
        // value shows the content.
        if (this.fragment.messages.get(position).getTrashCount() == 1) {
            holder.contentView.setText(Html.fromHtml("<font color=red>[" + this.context.getString(R.string.draft) + "]</font>" + this.fragment.messages.get(position).getSubject()));
        } else {
            holder.contentView.setText(this.fragment.messages.get(position).getContent());
        }
        return convertView;
    }
}
