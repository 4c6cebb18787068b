/*
 * Applies a language picked from the list, but only when the tap changes the selection. It looks
 * up the code for that position, saves it under "language_value" and restarts for the new locale.
 */
package com.garnelio.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import com.garnelio.common.LocaleHelper;
import com.garnelio.common.PrefsHelper;

class LanguageItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseLanguageFragment owner;
	
	LanguageItemClickListener(ChooseLanguageFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.languageAdapter.selectPosition(position)) {
			// The list position is used as the index into LanguageCodes, so both must list the
			// languages in the same order.
			String languageCode = LanguageCodes.getLanguageCode(position);
        	PrefsHelper.putString(owner.getActivity(), "language_value", languageCode);
        	LocaleHelper.restartForLanguageChange(owner.getActivity());
        }
	}

}
