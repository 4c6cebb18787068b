/*
 * Lists one row per mailbox count, showing the account name for its slot and an unread/total
 * counter. Theme colors are read once in the constructor. Rows are recycled through the view's tag
 * holder. The caller's list is kept by reference, so changes to it appear after
 * notifyDataSetChanged.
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
import com.garnelio.account.AccountManager;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.message.data.MailboxCount;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.List;

public class MessageSummaryAdapter extends BaseAdapter {
    private Context context;
    private int colorMode;
    private int itemBackgroundColor;
    private LayoutInflater inflater;
    private List<MailboxCount> messages;

    public MessageSummaryAdapter(Context context, List<MailboxCount> messages) {
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.context = context;
        // Color mode and background are captured here only; a theme change needs a new adapter.
        this.colorMode = ThemeSettings.getColorMode(this.context);
        this.itemBackgroundColor = context.getResources().getColor(DrawableUtils.getThemeResourceId(this.context, R.attr.list_item_bg));
    }

    public int getCount() {
        return this.messages.size();
    }

    public Object getItem(int position) {
        return getSummaryAt(position);
    }

    public long getItemId(int id) {
        // The id is simply the position, so it is not stable across list changes.
        return (long) id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated without a parent; reused views keep their holder in the tag, so
        // lookups happen once per view.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.message_entity_item, null);
        }
        MessageSummaryViewHolder holder = (MessageSummaryViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new MessageSummaryViewHolder(this);
            holder.contactsView = (TextView) convertView.findViewById(R.id.message_textview_contacts);
            holder.contentView = (TextView) convertView.findViewById(R.id.message_textview_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.message_textview_time);
            holder.countView = (TextView) convertView.findViewById(R.id.message_count);
            convertView.setTag(holder);
        }
        String slotname = AccountManager.getInstance().getAccountName(getSummaryAt(position).slot);
        // The content is hidden (GONE), while the time is INVISIBLE so it still takes its space;
        // only the slot's account name and the counter are shown.
        holder.contentView.setVisibility(View.GONE);
        holder.timeView.setVisibility(View.INVISIBLE);
        holder.contactsView.setText(slotname);
        // A new state drawable is built for every bound row from the captured color mode and
        // background.
        ImageLoader.getInstance().setBackground(convertView, DrawableUtils.createColorStateDrawable(this.context, this.colorMode, this.itemBackgroundColor));
        int t_count = getSummaryAt(position).totalCount;
        int u_count = getSummaryAt(position).unreadCount;
        // With unread 3 and total 10, the text is "(3/10)" with the 3 in red; with no unread it is
        // plain "(0/10)".
        if (u_count > 0) {
            holder.contentView.getPaint().setFakeBoldText(true);
            holder.countView.setText(Html.fromHtml("(<font color=red>" + u_count + "</font>/" + t_count + ")"));
        } else {
            holder.contentView.getPaint().setFakeBoldText(false);
            holder.countView.setText("(" + u_count + "/" + t_count + ")");
        }
        return convertView;
    }

    /**
     * Reads the list directly, so an index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public MailboxCount getSummaryAt(int index) {
        return this.messages.get(index);
    }
}
