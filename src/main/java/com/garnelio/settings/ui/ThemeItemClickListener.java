/*
 * Selects the tapped theme, redraws the list so the marker moves and saves the choice.
 */
package com.garnelio.settings.ui;

import android.view.View;
import android.widget.AdapterView;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {

	final ChangeThemeFragment owner;
	
	ThemeItemClickListener(ChangeThemeFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The index is stored before save runs, so save sees the new theme.
		owner.selectedTheme = position;
		owner.themeAdapter.notifyDataSetChanged();
		
		owner.save();
	}
}
