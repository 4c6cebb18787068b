/*
 * Lists the languages with an automatic entry first, followed by the titles from
 * language_title_list. The adapter gets the index LanguageCodes returns for the stored
 * "language_value" (default "auto") so it can mark the current choice, and item clicks go to
 * LanguageItemClickListener.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseLanguageFragment extends MyPreferenceFragment{
	
	private List<String> languageTitles;
	
	LanguageAdapter languageAdapter;
	
	@Override
	protected String getTitle() {
		return getResources().getString(R.string.choose_language);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String [] titleStrings = getResources().getStringArray(R.array.language_title_list);
		languageTitles = new ArrayList<String>();
		// Puts automatic at position 0, so array entry k shows at list position k+1.
		languageTitles.add(getString(R.string.language_auto));
		Collections.addAll(languageTitles, titleStrings);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// No save button here; choosing a row is handled by the item click listener.
		setRightOptionVisible(false);
		
		String languageValue = PrefsHelper.getDefaultString(getActivity(), "language_value", "auto");
		languageAdapter = new LanguageAdapter(this, languageTitles, LanguageCodes.getLanguageIndex(languageValue));
		listView.setAdapter(languageAdapter);
		listView.setOnItemClickListener(new LanguageItemClickListener(this));
	}
}
