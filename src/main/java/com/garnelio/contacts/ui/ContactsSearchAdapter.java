/*
 * Shows search results for ContactsListFragment: each ContactItem's name and number with
 * fragment.searchKeyword highlighted, plus BLF status when the fragment's filter applies. setItems
 * takes a shallow copy of an ArrayList and redraws through the superclass. The class has no
 * notifyDataSetChanged override, so redraws neither reload BLF numbers nor update section headers.
 */
package com.garnelio.contacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.TextHighlighter;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

class ContactsSearchAdapter extends BaseAdapter {

	final ContactsListFragment fragment;
	private LayoutInflater inflater;
	private List<ContactItem> items;
	/**
	 * Theme and background are read only in the constructor; no method here refreshes them.
	 */
	private int theme;
	private int itemBackground;
	
	
	public ContactsSearchAdapter(ContactsListFragment ui, Context context) {
		this.fragment = ui;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		theme = ThemeSettings.getThemeIndex(fragment.context);
		itemBackground = fragment.getResources().getColor(DrawableUtils.getThemeResourceId(fragment.context, R.attr.list_item_bg));
	}
	
	public void setItems(List<ContactItem> items) {
		if (items != null) {
			// The argument must be an ArrayList or the cast throws ClassCastException.
			this.items = (List<ContactItem>) ((ArrayList<ContactItem>) items).clone();
		} else
			this.items = null;
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Position must be within 0..getCount()-1.
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		Object obj = getItem(position);
		// Gives -1 for a null entry or one that is not a ContactItem, and otherwise the contact
		// id.
		return obj == null || !(obj instanceof ContactItem) ? -1 : (((ContactItem) obj).getContactId());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_search_item, null);
		}
		ImageLoader.getInstance().display(convertView, DrawableUtils.createColorStateDrawable(fragment.context, theme, itemBackground));

		Object obj = getItem(position);
		// For a null entry the text and status views are left as they were.
		if (obj != null && obj instanceof ContactItem) {
			ContactItem contact = (ContactItem) obj;
			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			TextView snippetView = (TextView) convertView.findViewById(R.id.snippet);
			
			String name = contact.getDisplayName();
			String snippetStr = contact.getNumber();
			long cid = contact.getContactId();
			
			// The name is highlighted in both cases; the number line is hidden when the number is
			// empty.
			if (TextUtils.isEmpty(snippetStr)){
				snippetView.setVisibility(View.GONE);
				TextHighlighter.setHighlightedText(nameView, name, fragment.searchKeyword);
			}else{
				snippetView.setVisibility(View.VISIBLE);
				TextHighlighter.setHighlightedText(nameView, name, fragment.searchKeyword);
				TextHighlighter.setHighlightedText(snippetView, snippetStr, fragment.searchKeyword);
			}
			
			LinearLayout statusLayout = (LinearLayout) convertView.findViewById(R.id.status_layout);
			// Status is shown only when the BLF filter is on and the contact is a BLF contact.
			if (fragment.blfFilter && fragment.isBlfContact(cid)) {
				statusLayout.setVisibility(View.VISIBLE);
				TextView stv = (TextView) statusLayout.findViewById(R.id.status);
				ImageView siv = (ImageView) statusLayout.findViewById(R.id.statusicon);
				fragment.bindBlfStatus(stv, siv, cid);
			}else{
				statusLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
}
