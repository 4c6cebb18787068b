/*
 * Holds a contact's numeric id and display name, set only in the constructor and read through
 * getters.
 */
package com.garnelio.contacts.model;

public final class ContactInfo {

	public ContactInfo(long id, String name){
		contactId = id;
		displayName = name;
	}
	
	private long contactId;
	private String displayName;
	
	public long getContactId(){
		return contactId;
	}
	
	public String getDisplayName(){
		return displayName;
	}
}
