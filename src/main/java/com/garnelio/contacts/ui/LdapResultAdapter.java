/*
 * Shows LDAP search results as name and number rows. setEntries takes a shallow copy of the list
 * and redraws. A row with no name falls back to showing the number, and a null entry is drawn
 * blank. Each row view is tagged with its LdapContact under ldap_tag.
 */
package com.garnelio.contacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.ldap.LdapContact;
import com.garnelio.settings.Settings2;

import java.util.ArrayList;
import java.util.List;

public class LdapResultAdapter extends BaseAdapter {
	private List<LdapContact> entries;
	private Context context;
	private int themeColor;
	private int backgroundColor;

	public LdapResultAdapter(Context context) {
		super();
		this.context = context;
		themeColor = Settings2.ThemeSettings.getThemeColor(context);
		backgroundColor = this.context.getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.list_item_bg));
	}

	/**
	 * Throws NullPointerException while no entries have been set, but getCount returns 0 then, so
	 * the list does not ask for rows.
	 */
	public LdapContact getEntry(int position) {
		return entries.get(position);
	}

	public void setEntries(ArrayList<LdapContact> entries) {
		if (entries != null) {
			// ArrayList.clone copies the list but not the contacts. Later adds or removes on the
			// caller's list do not change these rows until setEntries is called again.
			this.entries = (List<LdapContact>) entries.clone();
		} else {
			this.entries = null;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id -1, so ids cannot be used to tell rows apart.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LdapViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new LdapViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_search_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.snippetView = (TextView) convertView.findViewById(R.id.snippet);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LdapViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().setBackground(convertView, DrawableUtils.createColorStateDrawable(context, themeColor, backgroundColor));
		LdapContact ldapContact = getEntry(position);
		// A null entry gives empty texts and clears the tag, so a recycled view does not keep the
		// previous row's contact.
		if (ldapContact != null) {
			String displayName = ldapContact.getShowName();
			String number = ldapContact.getShowNumber();
			// The name falls back to the number when it is null or empty. For example, name ""
			// with number "1001" shows "1001" on both lines.
			viewHolder.nameView.setText(TextUtils.isEmpty(displayName) ? number : displayName);
			viewHolder.snippetView.setText(number == null ? "" : number);
			convertView.setTag(R.id.ldap_tag, ldapContact);
		} else {
			viewHolder.nameView.setText("");
			viewHolder.snippetView.setText("");
			convertView.setTag(R.id.ldap_tag, null);
		}
		return convertView;
	}

}
