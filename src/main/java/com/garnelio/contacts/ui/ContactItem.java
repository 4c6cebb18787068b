/*
 * One row of the contact or search list, holding id, display name, number, MIME type, SIP flag and
 * extra text. It also holds a section letter that is set later for grouping and sorting. Each
 * constructor fills a different subset of fields, and skipped fields keep Java defaults (null,
 * false, '\0').
 */
package com.garnelio.contacts.ui;

/**
 * 联系人项
 */
public class ContactItem{
	
	/**
	 * 外部类引用
	 */
	final ContactsListFragment owner;
	
	long contactId;
	String displayName;
	String number;
	/**
	 * Stays '\0' until setSectionLetter is called. ContactComparator sorts on this value and
	 * treats '#' specially.
	 */
	char sectionLetter;
	String mimeType;
	boolean sip;
	String extra;

	/**
	 * 普通构造函数
	 * @param fragment ContactsListFragment对象
	 */
	public ContactItem(ContactsListFragment fragment,long contactId,String name,String number,String mime){
		owner = fragment;
		this.contactId = contactId;
		this.displayName = name;
		this.number = number;
		mimeType = mime;
	}
	
	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	public ContactItem(ContactsListFragment fragment,long contactId,String name,boolean isSip){
		// With this constructor, number and mimeType stay null, so getNumber and getMimeType
		// return null.
		owner = fragment;
		this.contactId = contactId;
		this.displayName = name;
		sip = isSip;
	}
	
	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	public ContactItem(ContactsListFragment fragment,long contactId,String name,boolean isSip,String extra){
		owner = fragment;
		this.contactId = contactId;
		this.displayName = name;
		sip = isSip;
		this.extra = extra;
	}

	public String getNumber(){
		return number;
	}
	
	public void setSectionLetter(char sectionLetter) {
		this.sectionLetter = sectionLetter;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public char getSectionLetter() {
		return sectionLetter;
	}

	public long getContactId() {
		return contactId;
	}

	public String getDisplayName() {
		return displayName;
	}
	
	public boolean isSip() {
		return sip;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public String getMimeType() {
		return mimeType;
	}
}
