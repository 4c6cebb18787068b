/*
 * Edits the config server path kept in NvramStore under key "237". onCreateView loads the stored
 * path into the text field. save trims the input and writes it only when it differs from the
 * loaded path, then asks ProvisionLoader to fetch if enabled, and closes the screen.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garnelio.R;
import com.garnelio.settings.NvramStore;
import com.garnelio.settings.provision.ProvisionLoader;

public class ConfigServerPathFragment extends MyFragment{
	
	EditText pathEdit;
	private String savedPath;

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.config_server_path);
	}
	
	@Override
	protected void save() {
		String currentPath = pathEdit.getText().toString().trim();
		// With no stored path the input is always written; for example, stored "a/b" and entered "
		// a/b " trim to the same text, so nothing is written or fetched.
		if( savedPath == null || !savedPath.equals(currentPath)){
			NvramStore.setValueAndCommit("237", currentPath.trim());
			ProvisionLoader.fetchIfEnabled(getActivity());
		}
		
		getActivity().onBackPressed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings_config_server_path, container, false);
		pathEdit = (EditText) v.findViewById(R.id.config_server_path);
		savedPath = NvramStore.getValue("237");
		
		if( !TextUtils.isEmpty(savedPath) ){
			pathEdit.setText(savedPath);
		}
		
		return v;
	}
}
