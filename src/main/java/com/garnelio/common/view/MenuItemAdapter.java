/*
 * Supplies OptionMenuItem rows to a popup list. Each row comes from the given layout, inflated
 * once and then reused, takes its title from the item, and shows an icon only when the item's icon
 * id is positive. A null list counts as empty, and setItems refreshes the list at once.
 */
package com.garnelio.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.StateDrawables;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a SimpleOptionView popup menu; the item id of a row is its OptionMenuItem's id.
 */
class MenuItemAdapter extends BaseAdapter {

	final SimpleOptionView owner;
	private final Context context;
	private List<OptionMenuItem> items;
	private final int layoutId;

	MenuItemAdapter(SimpleOptionView owner, Context context, List<OptionMenuItem> items, int layoutId) {
		this.owner = owner;
		this.context = context;
		this.layoutId = layoutId;
		setItems(items);
	}

	public void setItems(List<OptionMenuItem> items) {
		// A null list becomes an empty one, so getCount returns 0 rather than failing.
		this.items = items != null ? items : new ArrayList<OptionMenuItem>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public OptionMenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id returned is the item's own id, not the position, so click listeners receive the
		// OptionMenuItem id.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with attachToRoot false gives the row the parent's layout params without
			// adding it; recycled rows skip this step.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		OptionMenuItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.menuitem_text)).setText(item.getTitle());
		// Layouts without menuitem_icon are allowed, and the icon step is then skipped.
		ImageView icon = (ImageView) convertView.findViewById(R.id.menuitem_icon);
		if (icon != null) {
			// Icons of -1 or 0 mean none and are hidden with GONE, freeing their space. A recycled
			// row's icon is set or hidden on every call, so no old icon stays.
			if (item.getIcon() > 0) {
				icon.setImageDrawable(StateDrawables.createThemeStateDrawable(context, item.getIcon()));
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
