/*
 * List adapter that shows one conversation's SMS messages as incoming or outgoing bubbles and
 * tracks which rows a user has checked. Selection mode 1 is plain browsing with tappable links.
 * Mode 2 shows a checkbox on each row and keeps the checked rows in a SparseBooleanArray keyed by
 * list position, with a separate running count. getView picks a layout by message type and reuses
 * a recycled row only when its holder was built for the same type. notifyItem and notifyItemAt do
 * not touch the list themselves; they post a Message to the adapter's handler.
 */
package com.garnelio.message.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DateTimeFormats;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.FrameImageView;
import com.garnelio.message.LinkMovement;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getInflater casts it to one to reach its layout inflater.
	 */
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Backing list; every key in checkedItems is an index into it.
	 */
	List<SmsMessage> messages;
	
	
	
	/**
	 * Checked state keyed by list position; a position that was never stored reads as false.
	 */
	private SparseBooleanArray checkedItems = new SparseBooleanArray();
	/**
	 * 1 means normal browsing and 2 means multi-select; getView and insertMessages compare against
	 * these two values.
	 */
	private int selectionMode = 1;
	/**
	 * Updated step by step in toggleSelection and set outright by setSelectionMode, selectAll and
	 * clearSelection, never recounted from checkedItems.
	 */
	private int checkedCount = 0;
	
	/**
	 * Receives what 0 from notifyItem and what 2 from notifyItemAt.
	 */
	private Handler handler = new MessageListHandler(this);
	
	public MessageAdapter(Context ctx) {
		this(ctx, new ArrayList<SmsMessage>());
	}
	
	public MessageAdapter(Context ctx, List<SmsMessage> messages) {
		this.context = ctx;
		this.messages = messages;
	}
	
	/**
	 * Returns the message type stored in a recycled row's holder, or -1 when the row carries no
	 * holder.
	 */
	private int getViewTag(View view) {
		MessageItemViewHolder h = (MessageItemViewHolder) view.getTag();
		return h != null ? h.type: -1;
	}
	
	/**
	 * Created on first use and cached for later calls.
	 */
	private LayoutInflater getInflater() {
		if(inflater == null) {
			inflater = ((Activity)context).getLayoutInflater();
		}
		return inflater;
	}
	
	public int getSelectionMode() {
		return selectionMode;
	}
	
	/**
	 * Flips the mark and moves the count the same way; toggling unchecked position 3 stores true
	 * and raises the count from 0 to 1, and toggling it again lowers it back to 0.
	 */
	public void toggleSelection(int position) {
		checkedItems.put(position, !checkedItems.get(position));
		Log.i("SparseBooleanArraySize", checkedItems.size()+"");
		if (checkedItems.get(position)) {
			checkedCount++;
		} else {
			checkedCount--;
		}
	}
	
	/**
	 * Any mode change drops every mark; mode 2 starts with only the given position checked and a
	 * count of 1, and any other mode starts with none.
	 */
	public void setSelectionMode(int selectionMode, int position) {
		this.selectionMode = selectionMode;
		
		checkedItems.clear();
		if (this.selectionMode == 2) {
			checkedItems.put(position, true);
			checkedCount = 1;
		} else {
			checkedCount = 0;
		}
		this.notifyDataSetChanged();
	}
	
	public void notifyItemAt(int idx, SmsMessage item) {
		// what 2 carries the index in arg1 and the message in obj, so the change is applied later
		// by the handler.
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = idx;
		msg.obj = item;
		handler.sendMessage(msg);
	}
	
	public void insertMessages(int idx, List<SmsMessage> item) {
		// Shifts each mark up by the batch size, whatever idx is, walking from the highest index
		// down so a moved mark is not read again; with marks at 0 and 2 and two new items, i=2
		// moves 2 to 4 and i=0 moves 0 to 2.
		if (selectionMode == 2) {
			for(int i = messages.size() - 1; i >= 0; i--) {
				if(checkedItems.get(i)) {
					checkedItems.put(i, false);
					checkedItems.put(i+item.size(), true);
				}
			}
			
		}
		// Messages in state 6 are skipped; with a real idx each add goes to that same index, so
		// inserting [a, b] at 0 leaves b before a, while idx -1 appends in order.
		for(SmsMessage msg: item) {
			if (msg.getMsgState() != 6) {
				if(idx != -1) {
					messages.add(idx, msg);
				} else {
					messages.add(msg);
				}
			}
		}
		this.notifyDataSetChanged();
	}
	
	public void notifyItem(SmsMessage item) {
		// what 0 with the message in obj; applied later by the handler.
		Message msg = Message.obtain();
		msg.obj = item;
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
	public void removeMessages(List<SmsMessage> list) {
		// Removes every element that equals one in list, using SmsMessage equality.
		messages.removeAll(list);
		this.notifyDataSetChanged();
	}
	
	public void selectAll() {
		// Marks each current position and sets the count straight to the list size.
		for (int i = 0; i < getCount(); i++) {
			checkedItems.put(i, true);
		}
		checkedCount = getCount();
		this.notifyDataSetChanged();
	}
	
	public void clearSelection() {
		// Writes false at each position instead of clearing the array, then zeroes the count.
		for (int i = 0; i < getCount(); i++) {
			checkedItems.put(i, false);
		}
		checkedCount = 0;
		this.notifyDataSetChanged();
	}
	
	public int getCheckedCount() {
		return checkedCount;
	}
	
	/**
	 * Returns the checked message with the lowest position, or null when nothing is checked or the
	 * list is empty.
	 */
	public SmsMessage getFirstChecked() {
		for(int i = 0; i < messages.size(); i++) {
			SmsMessage msg = messages.get(i);
			if(checkedItems.get(i)) {
				return msg;
			}
		}
		return null;
	}
	
	/**
	 * Checked messages in list order; the result is empty, never null, when nothing is checked.
	 */
	public List<SmsMessage> getCheckedMessages() {
		List<SmsMessage> list = new ArrayList<SmsMessage>();
		for(int i = 0; i < messages.size(); i++) {
			SmsMessage msg = messages.get(i);
			if(checkedItems.get(i)) {
				list.add(msg);
			}
		}
		
		return list;
	}
	
	public void clearMessages() {
		messages.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Treats a null list as empty here, although other methods index messages directly.
		return messages != null ? messages.size(): 0;
	}
	
	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsMessage m = messages.get(position);
		
		MessageItemViewHolder holder;
		
		// Incoming and outgoing rows use different layouts, so a recycled row is reused only when
		// its holder's type matches; otherwise a new row is inflated with no parent.
		if (convertView == null || getViewTag(convertView) != m.getMsgType()) {
			if(m.getMsgType() == 2) {
				convertView = getInflater().inflate(R.layout.message_detail_out_item, null);
			} else {
				convertView = getInflater().inflate(R.layout.message_detail_in_item, null);
			}
			
			holder = new MessageItemViewHolder(this);
			// For a row not yet attached to a parent, getRootView returns the row itself, which
			// must be a LinearLayout.
			holder.container = (LinearLayout) convertView.getRootView();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.message_textview_detail_content);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.message_textview_time);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.message_checkbox_selected);
			// findViewById gives null if the inflated layout has no such view, which is why
			// avatarView is null-checked below.
			holder.avatarView = (FrameImageView) convertView
					.findViewById(R.id.message_state);
		} else {
			holder = (MessageItemViewHolder) convertView.getTag();
		}
		
		if(m.getMsgType() == 2) {
			// The background is read from a theme attribute on every bind, so rows follow the
			// current theme.
			holder.titleView.setBackgroundResource(DrawableUtils.getThemeResourceId(context, R.attr.message_out_bg));
		} else {
			holder.titleView.setBackgroundResource(DrawableUtils.getThemeResourceId(context, R.attr.message_in_bg));
		}
		holder.titleView.setText(m.getContent());
		
		holder.titleView.invalidate();
		// Recorded so getViewTag can match this row's type when it is next recycled.
		holder.type = m.getMsgType();
		// A row shows as activated only in mode 2 and only when its position is checked.
		holder.container.setActivated(selectionMode == 2 ? checkedItems.get(position) : false);

		// Mode 1 hides the checkbox, links phone and email matches with an empty scheme prefix,
		// and makes links tappable through LinkMovement; mode 2 shows the checkbox, uses tel: and
		// mailto: prefixes and removes the movement method.
		if(selectionMode == 1) {
			holder.iconView.setVisibility(View.GONE);
			Linkify.addLinks(holder.titleView, Linkify.WEB_URLS);
			Linkify.addLinks(holder.titleView, Patterns.PHONE, ""); //$NON-NLS-1$
			Linkify.addLinks(holder.titleView, Patterns.EMAIL_ADDRESS, ""); //$NON-NLS-1$
			holder.titleView.setMovementMethod(LinkMovement.sharedInstance());
			holder.titleView.setPressed(false);
		} else {
			holder.iconView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(holder.iconView, 
					DrawableUtils.createTintSelectorDrawable(context, R.drawable.check_box_normal, R.drawable.check_box_selected, ThemeSettings.getThemeColor(context)));
			Linkify.addLinks(holder.titleView, Linkify.WEB_URLS);
			Linkify.addLinks(holder.titleView, Patterns.PHONE, "tel:"); //$NON-NLS-1$
			Linkify.addLinks(holder.titleView, Patterns.EMAIL_ADDRESS, "mailto:"); //$NON-NLS-1$
			
			holder.titleView.setMovementMethod(null);
		}
		// The checkbox reflects the mark in both modes and is kept non-clickable so it does not
		// take the row's clicks.
		holder.iconView.setSelected(checkedItems.get(position));
		holder.iconView.setClickable(false);
		if (holder.avatarView != null) {
			holder.avatarView.setBackgroundColor(Color.TRANSPARENT);
		
			// States 1 and 2 show the sending animation, 4 shows success, and 3, or 257 on an
			// outgoing message, shows failure; other states set no image here.
			if (m.getMsgState() == 1
					|| m.getMsgState() == 2) {
				holder.avatarView.setImageResource(R.anim.message_sending);
			}
				
			if (m.getMsgState() == 4) {
					holder.avatarView.setImageResource(R.drawable.message_send_successful);
			}
				
			if (m.getMsgState() == 3
					|| (m.getMsgState() == 257 && m
							.getMsgType() == 2)) {
					holder.avatarView.setImageResource(R.drawable.message_send_fail);
			}
			
		}
		// Hidden by default; shown on the first row, or when more than five minutes (300000 ms)
		// separate this message from the previous one, so 10:00 then 10:06 shows a time and 10:00
		// then 10:04 does not.
		holder.timeView.setVisibility(View.GONE);
		
		// The tag is set here so getViewTag can find the holder and its type when the row is
		// reused.
		convertView.setTag(holder);
		
		if(position != 0) {
			SmsMessage pre = messages.get(position-1);
			if(pre != null) {
				if(m.getUpdateTime() - pre.getUpdateTime() > 5*60*1000) {
					holder.timeView.setVisibility(View.VISIBLE);
					holder.timeView.setText(DateTimeFormats.formatDateTime(context, m.getUpdateTime()));
				}
			}
		} else {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(DateTimeFormats.formatDateTime(context, m.getUpdateTime()));
		}
		
		return convertView;
	}
}
