/*
 * Shows the three theme preview images and marks the one whose index equals the fragment's
 * selectedTheme; ThemeItemClickListener changes that index and redraws.
 */
package com.garnelio.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnelio.R;

class ThemeAdapter extends BaseAdapter {
	
	final ChangeThemeFragment owner;
	
	/**
	 * The array order defines the theme indexes, so positions 0, 1 and 2 are the values compared
	 * with selectedTheme.
	 */
	int iconResIds[] = { 
			R.drawable.theme_wh, 
			R.drawable.theme_bla, 
			R.drawable.theme_blu };
	
	ThemeAdapter(ChangeThemeFragment owner){
		this.owner = owner;
	}
	
	public Integer getIconRes(int position) {
		return iconResIds[position];
	}

	@Override
	public int getCount() {
		return iconResIds.length;
	}

	@Override
	public Object getItem(int position) {
		return getIconRes(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public View getView(int position, View v, ViewGroup parent) {
    	LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
		
        // A recycled view keeps its inflated children; only the image and the marker state are set
        // again below.
        if (v == null) {
			v = inflater.inflate(R.layout.settings_theme_item, null);
        }
        
        ImageView iconView = (ImageView) v.findViewById(R.id.theme_image);
    	ImageView selectedView = (ImageView) v.findViewById(R.id.selected_image);
		
        iconView.setImageResource(getIconRes(position));
		// INVISIBLE keeps the marker's space, so every item has the same layout whether selected
		// or not.
		if (owner.selectedTheme == position) {
			 selectedView.setVisibility(View.VISIBLE);
		} else {
			selectedView.setVisibility(View.INVISIBLE);
		}

		return v;
    }
}
