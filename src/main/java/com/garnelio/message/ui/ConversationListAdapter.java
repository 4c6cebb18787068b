/*
 * Supplies the rows of a conversation list by reading each row straight from the fragment's
 * messages list at the requested position. Each row is bound into a recycled layout through a
 * MessageViewHolder cached in the view's tag. Row colors come from the theme at construction, and
 * refreshTheme reads them again and redraws every row. Voice mail entries show an icon and a title
 * instead of a time, and hide the checkbox in multi-select mode. Other entries show the time,
 * label, unread/total counts and either a red draft marker with the subject or the content.
 */
package com.garnelio.message.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DateTimeFormats;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.message.data.ConversationSummary;
import com.garnelio.message.data.VoiceMailManager;
import com.garnelio.settings.theme.ThemeSettings;

class ConversationListAdapter extends BaseAdapter {
	private Context context;
    /**
     * A resolved color value, not a resource id; it is passed together with textColor to
     * createColorStateDrawable for every row background.
     */
    private int itemBackground;
    private LayoutInflater inflater;
    private int textColor;
    final MessageFragment fragment;

    /**
     * The context is used for inflating and theme lookups, while the fragment's resources turn the
     * theme attribute's resource id into a color.
     */
    public ConversationListAdapter(MessageFragment messagefragment, Context context1) {
    	super();
        fragment = messagefragment;
        context = context1;
        inflater = LayoutInflater.from(context);
        textColor = ThemeSettings.getItemStateColor(context);
        itemBackground = messagefragment.getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.list_item_bg));
    }

    /**
     * Returns the group number of the entry at position i, or null when i is at or past the end of
     * the list; negative positions are not checked. With 3 entries, getKey(3) returns null.
     */
    public String getKey(int i) {
        if (i < fragment.messages.size()) {
            ConversationSummary conversationsummary = fragment.messages.get(i);
            return conversationsummary.getGroupNumber();
        } else {
            return null;
        }
    }

    /**
     * Colors are read again from the current theme, and notifyDataSetChanged makes getView run for
     * the visible rows so they pick up the new colors.
     */
    public void refreshTheme() {
        textColor = ThemeSettings.getItemStateColor(context);
        itemBackground = fragment.getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.list_item_bg));
        super.notifyDataSetChanged();
    }

    /**
     * Only the first entry whose group number equals s is removed; the break also stops the loop
     * from running over indexes that shifted after the removal.
     */
    public void removeEntity(String s) {
        for(int i = 0; i < fragment.messages.size(); i++)
            if (fragment.messages.get(i).getGroupNumber().equals(s)) {
                fragment.messages.remove(i);
                notifyDataSetChanged();
                break;
            }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return fragment.messages == null ? 0 : fragment.messages.size();
    }

    @Override
    public Object getItem(int i) {
        // The item is the group number string, not the ConversationSummary itself.
        return getKey(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change when an entry before them is removed.
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        View view1;
        if (view == null)
            view1 = inflater.inflate(R.layout.message_entity_item, null);
        else
            view1 = view;
        MessageViewHolder messagefragment_viewholder = (MessageViewHolder)view1.getTag();
        // A missing tag means the view has no holder yet, so the child views are looked up once
        // here and reused on later binds.
        if (messagefragment_viewholder == null) {
            messagefragment_viewholder = new MessageViewHolder(fragment);
            messagefragment_viewholder.contactsView = (TextView)view1.findViewById(R.id.message_textview_contacts);
            messagefragment_viewholder.contentView = (TextView)view1.findViewById(R.id.message_textview_content);
            messagefragment_viewholder.timeView = (TextView)view1.findViewById(R.id.message_textview_time);
            messagefragment_viewholder.countView = (TextView)view1.findViewById(R.id.message_count);
            messagefragment_viewholder.checkBox = (ImageView)view1.findViewById(R.id.message_checkbox_selected);
            messagefragment_viewholder.voiceIcon = (ImageView)view1.findViewById(R.id.voice_icon);
            view1.setTag(messagefragment_viewholder);
        }
        if (fragment.messages.get(i) instanceof VoiceMailManager) {
            messagefragment_viewholder.voiceIcon.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the time view's space in the layout while the voice icon is shown.
            messagefragment_viewholder.timeView.setVisibility(View.INVISIBLE);
            messagefragment_viewholder.contactsView.setText(((VoiceMailManager)fragment.messages.get(i)).getVoiceMailTitle(fragment.getActivity()));
        } else {
            messagefragment_viewholder.voiceIcon.setVisibility(View.GONE);
            messagefragment_viewholder.timeView.setVisibility(View.VISIBLE);
            messagefragment_viewholder.timeView.setText(DateTimeFormats.formatDateTime(context, fragment.messages.get(i).getUpdateTime()));
            messagefragment_viewholder.contactsView.setText(fragment.messages.get(i).label);
        }
        // Both branches set the checkbox visibility because a recycled row keeps the state of
        // whatever row it last showed.
        if (fragment.multiSelectMode) {
            if (fragment.messages.get(i) instanceof VoiceMailManager) {
                messagefragment_viewholder.checkBox.setVisibility(View.GONE);
            } else {
                messagefragment_viewholder.checkBox.setVisibility(View.VISIBLE);
                ImageLoader imageLoader = ImageLoader.getInstance();
                Drawable drawable = DrawableUtils.createTintSelectorDrawable(context, 
                		R.drawable.check_box_normal, R.drawable.check_box_selected, 
                		ThemeSettings.getCheckBoxTintColor(context));
                imageLoader.applyDrawable(messagefragment_viewholder.checkBox, drawable);
                // The checkbox's selected state follows the entry's isMuted value.
                messagefragment_viewholder.checkBox.setSelected(fragment.messages.get(i).isMuted());
            }
        } else {
            messagefragment_viewholder.checkBox.setVisibility(View.GONE);
        }
        // The background drawable is rebuilt on every bind from the current textColor and
        // itemBackground.
        ImageLoader.getInstance().applyDrawable(view1, DrawableUtils.createColorStateDrawable(context, textColor, itemBackground));
        int j = fragment.messages.get(i).getTotalCount();
        int k = fragment.messages.get(i).getUnreadCount();
        // When there are unread messages the content is drawn bold and the unread number is red;
        // with 2 unread of 5 the count reads "(2/5)" with the 2 in red. The else branch resets the
        // bold paint flag for recycled rows.
        if (k > 0) {
            messagefragment_viewholder.contentView.getPaint().setFakeBoldText(true);
            messagefragment_viewholder.countView.setText(Html.fromHtml((new StringBuilder()).append("(<font color=red>").append(k).append("</font>/").append(j).append(")").toString()));
        } else {
            messagefragment_viewholder.contentView.getPaint().setFakeBoldText(false);
            messagefragment_viewholder.countView.setText((new StringBuilder()).append("(").append(k).append("/").append(j).append(")").toString());
        }
        // A trash count of exactly 1 shows the red draft label from R.string.draft followed by the
        // subject; any other count shows the content instead.
        if (fragment.messages.get(i).getTrashCount() == 1)
            messagefragment_viewholder.contentView.setText(Html.fromHtml((new StringBuilder()).append("<font color=red>[").append(context.getString(R.string.draft)).append("]</font>").append(fragment.messages.get(i).getSubject()).toString()));
        else
            messagefragment_viewholder.contentView.setText(fragment.messages.get(i).getContent());
        return view1;
    }
}
