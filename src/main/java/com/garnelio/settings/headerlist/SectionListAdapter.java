/*
 * Flattens a list of sections into list positions: each section takes an optional header row plus
 * count item rows. Every lookup walks the sections from the first and adds up their sizes, so its
 * cost grows with the number of sections. Header rows are view type 0 and disabled; item rows are
 * type 1 and enabled. count is kept apart from items and is set from items only by
 * setSectionItems. Every change calls notifyDataSetChanged.
 */
package com.garnelio.settings.headerlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter made of sections (HeaderItem): each section shows an optional header row followed
 * by its items. Subclasses make and bind the header and item views.
 */
public abstract class SectionListAdapter extends BaseAdapter {

	private final Context context;
	private final List<HeaderItem> sections = new ArrayList<HeaderItem>();

	public SectionListAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addSection(HeaderItem section) {
		sections.add(section);
		notifyDataSetChanged();
	}

	public void clearSections() {
		sections.clear();
		notifyDataSetChanged();
	}

	public void setSectionItems(int section, List<Object> items) {
		HeaderItem item = sections.get(section);
		item.items = items;
		item.count = items == null ? 0 : items.size();
		notifyDataSetChanged();
	}

	public int getSectionCount() {
		return sections.size();
	}

	public boolean isSectionEmpty(int section) {
		return sections.get(section).count == 0;
	}

	/** Whether the section shows a header row. */
	public boolean isHeader(int section) {
		HeaderItem item = sections.get(section);
		// An empty section gets a header row only with a divider; otherwise it takes no positions
		// at all.
		return item.header && (item.divider || item.count > 0);
	}

	public List<Object> getHeaderData(int section) {
		return sections.get(section).items;
	}

	/** View type of a section's header row (item rows are type 1). */
	public int getSectionHeaderType(int section) {
		return 0;
	}

	private int getSectionSize(int section) {
		// A section with a header row and 3 items takes 4 positions.
		return (isHeader(section) ? 1 : 0) + sections.get(section).count;
	}

	/** Section holding the flat position, or -1 when it is past the end. */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < sections.size(); i++) {
			// With section sizes 3 (header plus 2 items) and 3 (no header, 3 items), positions 0
			// to 2 give section 0, 3 to 5 give section 1, and 6 gives -1.
			int end = start + getSectionSize(i);
			if (position >= start && position < end) {
				return i;
			}
			start = end;
		}
		return -1;
	}

	/** Index of the flat position inside its section's items, -1 for a header row. */
	public int getPositionInSection(int position) {
		int start = 0;
		for (int i = 0; i < sections.size(); i++) {
			int end = start + getSectionSize(i);
			if (position >= start && position < end) {
				int offset = position - start;
				// In the same example, position 0 gives -1 (header), position 1 gives item 0, and
				// position 4 gives item 1 of the second section; a position past the end also
				// gives -1.
				return isHeader(i) ? offset - 1 : offset;
			}
			start = end;
		}
		return -1;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < sections.size(); i++) {
			count += getSectionSize(i);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		int offset = getPositionInSection(position);
		if (section < 0 || offset < 0) {
			return null;
		}
		// Expects items to hold at least count entries.
		return sections.get(section).items.get(offset);
	}

	@Override
	public long getItemId(int position) {
		// The id is the flat position, so it changes whenever sections before it change.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Header rows are type 0 and item rows type 1, matching the two view types.
		return getPositionInSection(position) < 0 ? 0 : 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because header rows cannot be clicked; isEnabled answers per position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getPositionInSection(position) >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int offset = getPositionInSection(position);
		List<Object> items = sections.get(section).items;
		// An offset of -1 marks a header row; the recycled view is of type 0, so it can be reused
		// as a section view.
		if (offset < 0) {
			View view = convertView != null ? convertView : newSectionView(context, section, items, parent);
			bindSectionView(view, section, items);
			return view;
		}
		return getItemView(section, items, offset, convertView, parent);
	}

	protected View getItemView(int section, List<Object> items, int position, View convertView, ViewGroup parent) {
		// The list only recycles views of the same type, so convertView here is always an item
		// view.
		View view = convertView != null ? convertView : newItemView(context, section, items, position, parent);
		bindItemView(view, section, items, position);
		return view;
	}

	protected abstract View newSectionView(Context context, int section, List<Object> items, ViewGroup parent);

	/**
	 * Called on every getView, recycled views included, so it must set all shown state.
	 */
	protected abstract void bindSectionView(View sectionView, int section, List<Object> items);

	protected abstract View newItemView(Context context, int section, List<Object> items, int position, ViewGroup parent);

	protected abstract void bindItemView(View itemView, int section, List<Object> items, int position);
}
