/*
 * Draws the flat contact list for ContactsListFragment and reads the fragment's selection mode,
 * selected ids, BLF filter and section index while binding rows. setItems stores a copy of the
 * list and calls the overridden notifyDataSetChanged. That override reloads the fragment's BLF
 * number set from preferences, redraws, and posts a SectionHeaderUpdater 500 ms later. The updater
 * reads the first-letter tag that getView puts on each non-SIP row. refresh and refreshTheme call
 * the superclass directly, so they skip both the preference reload and the header update.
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
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

class ContactsListAdapter extends BaseAdapter {
	
	/**
	 * Private copy of the list given to setItems; null counts as an empty list, because getCount
	 * then returns 0.
	 */
	private List<ContactItem> items;
	private LayoutInflater inflater;
	/**
	 * Theme index and row background colour are read at construction and in refreshTheme, and
	 * every row background is built from them.
	 */
	private int theme;
	private int itemBackground;

	final ContactsListFragment fragment;
	
	public ContactsListAdapter(ContactsListFragment ui, Context context) {
		this.fragment = ui;
		
		inflater = LayoutInflater.from(context);
		theme = ThemeSettings.getThemeIndex(fragment.context);
		itemBackground = fragment.getResources().getColor(DrawableUtils.getThemeResourceId(fragment.context, R.attr.list_item_bg));
	}
	
	/**
	 * Gives -1 for a null or empty key or a key missing from the fragment's sectionIndex, and
	 * otherwise the mapped position, e.g. "B" mapped to 12 gives 12.
	 */
	public int getPositionByKey(String key){
		return !TextUtils.isEmpty(key) && fragment.sectionIndex.get(key) != null ? fragment.sectionIndex.get(key)
				: -1;
	}
	
	/**
	 * Position must be within 0..getCount()-1, and setItems must have given a non-null list.
	 */
	public ContactItem getContact(int position) {
		return items.get(position);
	}
	
	/**
	 * 刷新界面
	 */
	public void refresh() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * The argument must be an ArrayList or the cast throws ClassCastException; the shallow clone
	 * means later changes to the caller's list do not alter the rows.
	 */
	public void setItems(List<ContactItem> items) {
		if (items != null) {
			this.items = (List<ContactItem>) ((ArrayList<ContactItem>) items).clone();
		} else
			this.items = null;
		notifyDataSetChanged();
	}
	
	/**
	 * Re-reads the theme and background and redraws without the BLF reload and the section header
	 * update.
	 */
	public void refreshTheme() {
		this.theme = ThemeSettings.getThemeIndex(fragment.context);
		itemBackground = fragment.getResources().getColor(DrawableUtils.getThemeResourceId(fragment.context, R.attr.list_item_bg));
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getContact(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Row id is the contact id, and getView checks it against fragment.selectedIds.
		return getContact(position).getContactId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contactslist_item, null);
		}
		// The background drawable is rebuilt on every bind, for both new and reused views.
		ImageLoader.getInstance().display(convertView, DrawableUtils.createColorStateDrawable(fragment.context, theme, itemBackground));
		
		ContactItem contact = getContact(position);

		long cid = contact.getContactId();
		boolean sip = contact.isSip();
		String name = contact.getDisplayName();

		ImageView checkboxImageView = (ImageView) convertView.findViewById(R.id.ct_checkbox);
		if (fragment.selectionMode){
			checkboxImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(checkboxImageView, DrawableUtils.createTintSelectorDrawable(fragment.context, R.drawable.check_box_normal, R.drawable.check_box_selected, ThemeSettings.getThemeTintColor(fragment.context)));
			// Checked state depends only on whether this row's contact id is in the fragment's
			// selectedIds.
			checkboxImageView.setSelected(fragment.selectedIds.contains(getItemId(position)));
		}else{
			checkboxImageView.setVisibility(View.GONE);
		}
		
		TextView nTv = (TextView) convertView.findViewById(R.id.name);
		nTv.setVisibility(View.VISIBLE);
		nTv.setText(name);
		
		TextView hTv = (TextView) convertView.findViewById(R.id.sectionheader);
		
		// A non-SIP row shows a header when it is first, when the previous row is SIP, or when the
		// previous letter is non-empty and differs. Previous "A" and current "B" shows "B";
		// previous "A" and current "A" hides the header; a previous empty letter also hides it.
		if (!sip) {
			String firstLetter = contact.getExtra();
			if (position == 0) {
				hTv.setVisibility(View.VISIBLE);
				hTv.setText(firstLetter);
			} else {
				ContactItem previous = getContact(position - 1);
				boolean previousSip = previous.isSip();
				String previousFirstLetter = previous.getExtra();
				if (previousSip || (!TextUtils.isEmpty(previousFirstLetter) && !previousFirstLetter.equals(firstLetter))) {
					hTv.setVisibility(View.VISIBLE);
					hTv.setText(firstLetter);
				} else {
					hTv.setVisibility(View.GONE);
				}
			}
			// SectionHeaderUpdater reads this tag from the top visible row.
			convertView.setTag(firstLetter);
		} else {
			// The null tag leaves currentSection unchanged in SectionHeaderUpdater, and only a SIP
			// row at position 0 gets the favourites header.
			convertView.setTag(null);
			if (position == 0) {
				hTv.setVisibility(View.VISIBLE);
				hTv.setText(R.string.favourite_contacts);
			} else {
				hTv.setVisibility(View.GONE);
			}
		}
		
		LinearLayout statusLayout = (LinearLayout) convertView.findViewById(R.id.status_layout);
		// The status area appears only when the fragment's BLF filter is on and this contact is a
		// BLF contact.
		if (fragment.blfFilter && fragment.isBlfContact(cid)) {
			statusLayout.setVisibility(View.VISIBLE);
			TextView stv = (TextView) statusLayout.findViewById(R.id.status);
			ImageView siv = (ImageView) statusLayout.findViewById(R.id.statusicon);
			fragment.bindBlfStatus(stv, siv, cid);
		}else{
			statusLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The shared set is cleared, then replaced by the stored "blf_numbers" set, with the
		// cleared set passed as the default.
		fragment.blfNumbers.clear();
		fragment.blfNumbers = PrefsHelper.getStringSet(fragment.getActivity(), "blf_numbers",
				fragment.blfNumbers);

		super.notifyDataSetChanged();

		// Each call posts its own updater, so rapid calls queue several updaters, each running 500
		// ms after its call.
		fragment.mainHandler.postDelayed(new SectionHeaderUpdater(this), 500);
	}

	
	
	
	
	
	
	
}
