/*
 * Activity whose whole content is a ContactsEditFragment built from the launching intent's extras.
 * On back press it hides the soft keyboard before the normal back handling.
 */
package com.garnelio.message;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.garnelio.BaseActivity;
import com.garnelio.contacts.ui.ContactsEditFragment;

public class ContactsEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Missing extras give a null number list, a contact_id of -1 and a null name.
		ft.replace(android.R.id.content, ContactsEditFragment.newInstance(getIntent().getStringArrayListExtra("number"),getIntent().getLongExtra("contact_id", -1),getIntent().getStringExtra("name")));
		ft.commit();
	}
	
	private void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus can be null when nothing has focus; the catch absorbs that and any other
		// failure so back navigation still proceeds.
		try {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onBackPressed() {
		hideSoftKeyboard();
		super.onBackPressed();
	}
	
}
