/*
 * Shows the language names as radio rows with a single checked position. Rows are built from
 * RadioPreference views, reused through the view tag and themed with the app text and background
 * colors. Each row's radio follows a sparse map that selectPosition keeps at one entry, and the
 * click listener uses selectPosition's result to decide whether to apply a new language.
 */
package com.garnelio.settings.ui;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.AppRadioButton;
import com.garnelio.settings.preference.RadioPreference;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.List;

class LanguageAdapter extends BaseAdapter {
    final ChooseLanguageFragment owner;
	
	/** The language names. */
	private List<String> items;
	
	/** The check states list. */
	private SparseBooleanArray checkedStates;
	
	private int textColor;
	private int itemBackgroundColor;
	
	/**
	 * Instantiates a new language list adapter.
	 *
	 * @param owner the owning fragment
	 * @param items the language names to show
	 * @param selectedPosition the item selected position
	 */
	public LanguageAdapter(ChooseLanguageFragment owner, List items, int selectedPosition) {
		this.owner = owner;
		
		this.items = items;
		
		// Only the initially selected index is stored; every other position reads as false from
		// get.
		checkedStates = new SparseBooleanArray();
		checkedStates.put(selectedPosition, true);
		
		this.textColor = ThemeSettings.getTextColor(owner.getActivity());
        this.itemBackgroundColor = owner.getResources().getColor(DrawableUtils.getThemeResourceId(owner.getActivity(), R.attr.list_item_bg));
	}

	/**
	 * Select position.
	 *
	 * @param position the position
	 * @return true if position was not selected previously
	 */
	public boolean selectPosition(int position) {
		// With 2 checked, selecting 2 returns false and does not redraw, while selecting 3 clears
		// the map, stores 3, redraws and returns true.
		boolean positionPreviouslySeleced = checkedStates.get(position);
		
		if (!positionPreviouslySeleced) {
			checkedStates.clear();
			checkedStates.put(position, true);
			
			notifyDataSetChanged();
		}	
		
		return !positionPreviouslySeleced;
	}
	
	/**
	 * Gets the item at position.
	 *
	 * @param position the position
	 * @return the item at position
	 */
	public String getLanguageAt(int position){
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getLanguageAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioPreference preference = null;
		TextView title = null;
		TextView summary = null;
		ImageView icon = null;
		
		// A new row gets a RadioPreference whose view is created once and stored in the tag, so
		// recycled rows reuse the same preference object.
		if (convertView == null) {
			preference = new RadioPreference(owner.getActivity());
			convertView = preference.onCreateView(parent);
			convertView.setTag(preference);
			
			// Because it is not persistent, the row never writes its own value to shared
			// preferences.
			preference.setPersistent(false);
		}else{
			preference = (RadioPreference) convertView.getTag();
		}
		
		// The title, summary and icon may be missing from the layout, hence the null checks.
		// Summary and icon are hidden so each row shows only the language name.
		title = (TextView) convertView.findViewById(android.R.id.title);
        if (title != null) {
            title.setText(getLanguageAt(position));
            title.setVisibility(View.VISIBLE);
        }
        
        summary = (TextView) convertView.findViewById(android.R.id.summary);
        if (summary != null) {
            summary.setVisibility(View.GONE);
        }
        
        icon = (ImageView) convertView.findViewById(android.R.id.icon);
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
        
        ImageLoader.getInstance().applyBackground(convertView, DrawableUtils.createColorStateDrawable(owner.getActivity(), textColor, itemBackgroundColor));
        
		AppRadioButton radio = (AppRadioButton) convertView.findViewById(R.id.app_radio_button);
		// The radio follows only checkedStates, not the preference's own state.
		radio.setChecked(checkedStates.get(position));
		
		return convertView;
	}
	
}
