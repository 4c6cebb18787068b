/*
 * Abstract base for screens built as sectioned lists with pinned headers. Subclasses give the
 * section count, the item count of each section, and the views and binding for each row. The base
 * fills a BaseHeaderAdapter with one HeaderItem per section, and each item is just its position as
 * a string ("0", "1", ...), so subclasses find rows by section and position rather than by item
 * data. Item clicks go to BaseHeaderItemClickListener.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garnelio.R;
import com.garnelio.settings.headerlist.HeaderItem;
import com.garnelio.settings.headerlist.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHeaderFragment extends MyFragment {
	BaseHeaderAdapter adapter;
	
	private PinnedHeaderListView listView;

	public abstract int getSectionCount();
	public abstract int getSectionItemCount(int section);
	public abstract int onChildClick(AdapterView<?> adapter, int section, int position);
	public abstract View getChildView(int section, int position);
	public abstract View getSectionView(int section, List<Object> sourceList, int synItemCount, View convertView, ViewGroup parent);
	
	public abstract void bindSectionHeader(View view, int section);
	public abstract void bindChildView(View view, int section, int position);

	/**
	 * Does nothing before onViewCreated has built the adapter. Otherwise it clears every section
	 * and rebuilds them; for example, counts 2 and 3 give sections holding "0","1" and
	 * "0","1","2".
	 */
	protected void refreshSections(){
		if(adapter == null){
			return;
		}
		
		adapter.clearSections();
		
		for (int i = 0; i < getSectionCount(); i++) {
			HeaderItem sectionEntry = new HeaderItem(true, true);
			adapter.addSection(sectionEntry);

			List<Object> itemStrings = new ArrayList<Object>();
			for (int j = 0; j < getSectionItemCount(i); j++) {
				itemStrings.add(j + "");
			}

			adapter.setSectionItems(i, itemStrings);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_header_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		adapter = new BaseHeaderAdapter(this, getActivity());

		listView = (PinnedHeaderListView) view.findViewById(R.id.pinned_header_list);
		// Builds the first sections the same way refreshSections does, but on a new adapter, so no
		// clear is needed.
		for (int i = 0; i < getSectionCount(); i++) {
			HeaderItem sectionEntry = new HeaderItem(true, true);
			adapter.addSection(sectionEntry);

			List<Object> itemStrings = new ArrayList<Object>();
			for (int j = 0; j < getSectionItemCount(i); j++) {
				itemStrings.add(j + "");
			}

			adapter.setSectionItems(i, itemStrings);
		}

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new BaseHeaderItemClickListener(this));

		hideRightOption();
	}
}
