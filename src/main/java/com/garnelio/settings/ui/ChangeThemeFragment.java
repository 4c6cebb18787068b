/*
 * Lets the user pick the app theme from a grid. selectedTheme starts as the stored "app_theme" int
 * (0 when unset) and the grid's click listener can change it. save stores it and restarts through
 * LocaleHelper so the new theme takes effect.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garnelio.R;
import com.garnelio.common.LocaleHelper;
import com.garnelio.common.PrefsHelper;

public class ChangeThemeFragment extends MyFragment{

	private GridView themeGrid;
	
	ThemeAdapter themeAdapter;
	
	/**
	 * Stays -1 only until onCreate reads the stored value.
	 */
	int selectedTheme = -1;
	
	@Override
	protected String getTitle() {
		return getResources().getString(R.string.change_theme);
	}

	@Override
	protected void save() {
		// Stored before the restart so the restarted screen reads the new theme.
		PrefsHelper.putDefaultInt(getActivity(), "app_theme", selectedTheme);
		LocaleHelper.restartForThemeChange(getActivity(), selectedTheme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedTheme = PrefsHelper.getDefaultInt(getActivity(), "app_theme", 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings_change_theme, container, false);
		themeGrid = (GridView) v.findViewById(R.id.theme_gridview);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		
		
		themeAdapter = new ThemeAdapter(this);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(new ThemeItemClickListener(this));
		
		hideRightOption();
	}
}
