/*
 * Runs an LDAP search for the fragment's current searchText off the UI thread. It posts the result
 * as message 4, which the handler shows with keyword highlighting when showingLdap is set.
 */
package com.garnelio.contacts.ui;

import android.os.Message;

import com.garnelio.ldap.LdapContact;
import com.garnelio.ldap.LdapSearchUtil;

import java.util.List;

/**
 * LDAP搜索任务。
 */
class SearchTask implements Runnable {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	SearchTask(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public void run() {
		// searchText is read when the task runs, not when it was queued, so typing in between is
		// included.
		List<LdapContact> result = LdapSearchUtil.searchContacts(internal.getActivity(), internal.searchText);
		Message obtain = new Message();
		obtain.what=4;
		obtain.obj=result;
		
		internal.messageHandler.sendMessage(obtain);
		
	}
}
