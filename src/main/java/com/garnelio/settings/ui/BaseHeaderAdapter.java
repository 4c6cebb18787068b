/*
 * Supplies views for a sectioned header list and hands nearly every step to the owning fragment.
 * Item views come from its getSectionView and getChildView and are filled by its bindChildView.
 * Section headers are built here as themed preference-category rows and then filled by
 * bindSectionHeader.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.settings.headerlist.HeaderListAdapter;
import com.garnelio.settings.preference.AppPreferenceCategory;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.List;

class BaseHeaderAdapter extends HeaderListAdapter {
	
	final BaseHeaderFragment owner;
	
	public BaseHeaderAdapter(BaseHeaderFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected View getItemView(
			int section, 
			List<Object> adapters, 
			int position, 
			View convertView, 
			ViewGroup parent) {
		
		// The view the fragment returns, new or recycled, is bound right away so a recycled row
		// never keeps data from an earlier position.
		convertView = owner.getSectionView(section, adapters, position, convertView, parent);
		
		bindItemView(convertView, section, adapters, position);
		
		return convertView;
	};

	@Override
	protected View newItemView(
			Context context, 
			int section,
			List<Object> adapters, 
			int position, 
			ViewGroup parent) {
		
		return owner.getChildView(section, position);
	};

	@Override
	protected View newSectionView(
			Context context, 
			int section,
			List<Object> adapters, 
			ViewGroup parent) {
		
		// The category only serves to build the header view; its placeholder title, "header " plus
		// the section index, stays until bindSectionView sets the real one.
		AppPreferenceCategory category = new AppPreferenceCategory(owner.getActivity());
        category.setTitle("header "+section);
        // The view is cast to TextView below, so the category layout must produce a TextView as
        // its root.
        View sectionView = category.onCreateView(null);
        ((TextView)sectionView).setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.preference_category_height));
        int textColor = ThemeSettings.getTextColor(getContext());
        ((TextView)sectionView).setTextColor(textColor);
        
        return sectionView;
	};

	@Override
	protected void bindSectionView(View sectionView, int section, List<Object> adapters) {
		owner.bindSectionHeader(sectionView, section);
	}

	@Override
	protected void bindItemView(View childView, int section, List<Object> adapters, int position) {
		owner.bindChildView(childView, section, position);
	}
}
