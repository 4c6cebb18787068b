/*
 * Orders contact items by their section letter for list sorting; compare simply delegates to
 * compareContacts.
 */
package com.garnelio.contacts.ui;

import java.util.Comparator;

/**
 * 联系人排序比较器。
 */
class ContactComparator implements Comparator<ContactItem> {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	ContactComparator(ContactsListFragment fragment){
		internal = fragment;
	}
	
	
	/**
	 * Returns 0 when either item is null. When only c2 has '#', the result is 1, so c1 is placed
	 * after it. Otherwise it returns the character difference: 'A' against 'C' gives -2, putting A
	 * first.
	 */
	public int compareContacts(ContactItem c1, ContactItem c2){
        if(c2 == null || c1==null){
            return 0;
        }
        if(c2.getSectionLetter() == '#' && c1.getSectionLetter() != '#'){
            return 1;
        }

        int result = c1.getSectionLetter()-c2.getSectionLetter();
        if(result==0){
            return 0;
        }else{
            return result;
        }
    }
	
	@Override
	public int compare(ContactItem lhs, ContactItem rhs) {
		return compareContacts(lhs, rhs);
	}

}
