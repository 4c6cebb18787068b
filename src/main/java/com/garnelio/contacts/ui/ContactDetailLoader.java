/*
 * Looks up whether the detail fragment's contact is starred and stores the answer in the
 * fragment's starred field. Nothing is posted back, so readers must check the field only after
 * this has run.
 */
package com.garnelio.contacts.ui;

import com.garnelio.contacts.dialpad.ContactsHelper;

/**
 * 联系人详情加载器。
 */
class ContactDetailLoader implements Runnable {
	
	/**
	 * 外部类关联
	 */
	final ContactDetailFragment fragment;

	/**
	 * 构造函数
	 * @param fragment ContactDetailFragment对象
	 */
	ContactDetailLoader(ContactDetailFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
        fragment.starred = ContactsHelper.isStarred(fragment.context, fragment.contactId);
	}
}
