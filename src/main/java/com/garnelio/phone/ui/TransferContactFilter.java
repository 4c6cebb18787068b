/*
 * Filters the transfer match list. performFiltering searches the full list matchItems, and
 * publishResults stores the result in matchData and refreshes the adapter. Before the first load
 * matchData is null, and the result carries no values, so matchData stays null. An empty query
 * gives an empty list, "*" gives every item, and any other text is lowered and matched as a
 * substring.
 */
package com.garnelio.phone.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TransferContactFilter extends Filter {
	final TransferActivity activity;

	TransferContactFilter(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// Records the current query on the activity; Filter runs this method on a worker thread.
		activity.hintText = constraint;
		if (activity.matchData == null) {
			// nothing loaded yet, nothing to return
		} else if (TextUtils.isEmpty(constraint)) {
			// if nothing is entered, return an empty list
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			results.values = list;
			results.count = list.size();
		} else if("*".equals(constraint)){
			// Returns matchItems itself, not a copy, so after publishing, matchData and matchItems
			// are the same list.
			List<Map<String, Object>> list = activity.matchItems;
			results.values = list;
			results.count = list.size();
		} else {
			// Only the query is lowered; stored fields are compared as they are. For example,
			// "Ann" becomes "ann", which matches the name "anna" but not "Anna".
			String realString = constraint.toString().toLowerCase();
			List<Map<String, Object>> list = activity.matchItems;
			final int size = list.size();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			// Each map is added at most once. Fields are tried in the order name, number,
			// normalized number, t9key, t9keyfl, and the first match moves on to the next map.
			// Null maps and null fields are skipped.
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = list.get(i);
				if (map != null) {
					String name = (String) map.get("contacts_name");
					if (name != null && name.contains(realString)) {
						found.add(map);
						continue;
					}
					String number = (String) map.get("contacts_number");
					if (number != null && number.contains(realString)) {
						found.add(map);
						continue;
					}
					String numberR = (String) map.get("normalize_number");
					if (numberR != null && numberR.contains(realString)) {
						found.add(map);
						continue;
					}
					String t9key = (String) map.get("t9key");
					if (t9key != null && t9key.contains(realString)) {
						found.add(map);
						continue;
					}
					String t9keyfl = (String) map.get("t9keyfl");
					if (t9keyfl != null && t9keyfl.contains(realString)) {
						found.add(map);
						continue;
					}
				}
			}
			results.values = found;
			results.count = found.size();
		}
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// When nothing was loaded, values is null and matchData is set back to null.
		activity.matchData = (List<Map<String, Object>>) results.values;
		if (results.count > 0) {
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
