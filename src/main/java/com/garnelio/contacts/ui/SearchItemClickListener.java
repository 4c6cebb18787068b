/*
 * Tapping a search result first leaves search mode, then opens the contact detail for the row id.
 * For LDAP results it passes along the LdapContact stored on the row view under R.id.ldap_tag;
 * otherwise it passes null.
 */
package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.garnelio.R;

/**
 * 联系人搜索列表点击监听器。
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	SearchItemClickListener(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		internal.applySearchMode(SearchMode.OUT_OF_SEARCH_MODE);
		
		Object ldapContact = null;
		// A null row view or a local search leaves ldapContact null, so the detail opens from the
		// id alone.
		if(internal.showingLdap && view != null){
		    if(internal.showingLdap){
		        ldapContact = view.getTag(R.id.ldap_tag);
		    }
		}

		internal.openContactDetail(id, ldapContact);
	}

}
