/*
 * Supplies autocomplete suggestions from the contacts Data table. The Filter runs query with the
 * typed text, and publishResults swaps the list in only when its ids differ from the current
 * entries. Each row shows a contact's label over its destination, and a chosen row converts to its
 * destination.
 */
package com.garnelio.message.recipient;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests contacts' numbers whose name or number contains the typed text. Query mode 1 offers
 * phone numbers only; any other mode offers phone numbers and SIP addresses.
 */
public class RecipientAdapterBase extends BaseAdapter implements Filterable {
	/**
	 * 1 restricts matches to phone number rows; any other value also includes SIP address rows.
	 */
	private final int queryMode;
	private final Context context;
	private List<RecipientContact> entries = new ArrayList<RecipientContact>();

	public RecipientAdapterBase(int queryMode, Context context) {
		this.queryMode = queryMode;
		this.context = context;
	}

	/**
	 * Null or blank input gives an empty list without querying; otherwise the trimmed text becomes
	 * a substring pattern, e.g. " An " gives "%An%", matched against name or data1 and sorted by
	 * display name. Any exception is printed and the rows read so far are returned.
	 */
	List<RecipientContact> query(CharSequence constraint) {
		List<RecipientContact> list = new ArrayList<RecipientContact>();
		if (constraint == null || constraint.toString().trim().length() == 0) {
			return list;
		}
		String like = "%" + constraint.toString().trim() + "%";
		String selection = queryMode == 1
				? "mimetype='vnd.android.cursor.item/phone_v2' AND (display_name LIKE ? OR data1 LIKE ?)"
				: "(mimetype='vnd.android.cursor.item/phone_v2' OR mimetype='vnd.android.cursor.item/sip_address') AND (display_name LIKE ? OR data1 LIKE ?)";
		Cursor c = null;
		try {
			// The pattern is passed twice as bound arguments, one for each LIKE placeholder,
			// rather than spliced into the SQL.
			c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[] { "_id", "contact_id", ContactsContract.Contacts.DISPLAY_NAME, "data1" },
					selection, new String[] { like, like }, ContactsContract.Contacts.DISPLAY_NAME);
			while (c != null && c.moveToNext()) {
				// Column indexes follow the projection order: _id, contact_id, display name,
				// data1.
				list.add(new RecipientContact(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				// Closed in finally so the cursor is released on both success and exception.
				c.close();
			}
		}
		return list;
	}

	/**
	 * Compares ids position by position only, so equal ids in the same order count as unchanged
	 * even if names or numbers differ.
	 */
	private boolean sameEntries(List<RecipientContact> list) {
		if (list.size() != entries.size()) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() != entries.get(i).getId()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public RecipientContact getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the Data row's _id.
		return entries.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled view to reuse.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		RecipientContact entry = entries.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(entry.getLabel());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(entry.getDestination());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<RecipientContact> list = query(constraint);
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Missing values are treated as an empty list, so the adapter clears instead of
				// failing.
				List<RecipientContact> list = results.values != null ? (List<RecipientContact>) results.values
						: new ArrayList<RecipientContact>();
				// Only a changed list is announced.
				if (!sameEntries(list)) {
					// Runs on the thread that publishes filter results, replacing the list rather
					// than editing it in place.
					entries = list;
					notifyDataSetChanged();
				}
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// Picking a suggestion puts the destination in the field, not the name.
				return ((RecipientContact) resultValue).getDestination();
			}
		};
	}
}
