/*
 * Lists LdapContact entries, each showing the name and the number with the keyword highlighted by
 * TextHighlighter. The entry list is held by reference, and the keyword is fixed at construction.
 * Each row is tagged with its LdapContact under ldap_tag so that click code can read the entry
 * straight from the view.
 */
package com.garnelio.contacts.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.TextHighlighter;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.ldap.LdapContact;
import com.garnelio.settings.Settings2;

import java.util.List;

@SuppressLint("NewApi")
public class KeywordHighlightAdapter extends BaseAdapter {
	private Context context;
	private List<LdapContact> entries;
	private String keyword;
	private int themeColor;
	private int backgroundColor;

	public KeywordHighlightAdapter(Context context, List<LdapContact> entries, String keyword) {
		super();
		this.context = context;
		this.entries = entries;
		themeColor = Settings2.ThemeSettings.getThemeColor(context);
		// The row background colour is read from the current theme's list_item_bg attribute once,
		// at construction.
		backgroundColor = context.getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.list_item_bg));
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeywordViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new KeywordViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_search_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.snippetView = (TextView) convertView.findViewById(R.id.snippet);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (KeywordViewHolder) convertView.getTag();
		}

		// The background drawable is rebuilt from themeColor and backgroundColor on every bind,
		// including for recycled views.
		ImageLoader.getInstance().setBackground(convertView, DrawableUtils.createColorStateDrawable(context, themeColor, backgroundColor));

		String displayName = entries.get(position).getShowName();
		// getShowNumber() must not return null here, because it is trimmed without a check.
		String number = entries.get(position).getShowNumber().trim();

		TextHighlighter.setHighlightedText(viewHolder.nameView, displayName, keyword);
		TextHighlighter.setHighlightedText(viewHolder.snippetView, number, keyword);
		convertView.setTag(R.id.ldap_tag, entries.get(position));

		return convertView;
	}
}
