/*
 * Turns a click at a flat list position into a section index and an index within that section,
 * using the fragment's adapter, and passes both to the fragment's onChildClick.
 */
package com.garnelio.settings.ui;

import android.view.View;
import android.widget.AdapterView;

class BaseHeaderItemClickListener implements AdapterView.OnItemClickListener {

	final BaseHeaderFragment owner;
	
	BaseHeaderItemClickListener(BaseHeaderFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int section = owner.adapter.getSectionForPosition(position);
        int child = owner.adapter.getPositionInSection(position);
        
        owner.onChildClick(parent, section, child);
	}
}
