/*
 * Builds a display-ready contact from one LDAP search entry, using the attribute lists and display
 * template configured in the shared LdapManager. parseEntry reads the space-separated name and
 * number attribute names and records each value. It then chooses the number to show and assembles
 * the display name from the template. Search code filters on getShowNumber, and the edit launcher
 * reads the number values and the name.
 */
package com.garnelio.ldap;

import android.content.Context;

import com.garnelio.common.SerializableBase;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LdapContact extends SerializableBase<LdapContact> {
	private List<String> contactNames;
	private List<String> contactNumbers;	
	private List<String> contactMails;
	private String showName;
	private String showNumber;
	private String contactDn;
	private Map<String,String> nameAttrValues;
	private Map<String,String> numberAttrValues;


	public LdapContact() {
	}

	/**
	 * Parses at once; number is the search text used to choose which of the entry's numbers is
	 * shown.
	 */
	public LdapContact(SearchResultEntry entry,Context context, String number) {
		parseEntry(entry, context, number);
	}

	public String getShowName() {
		return showName;
	}

	public void parseEntry(SearchResultEntry entry, Context context, String number) {
		Map<String, String> nameValues = new HashMap<String,String>();
		LdapManager m = LdapManager.getInstance(context);

		// With no number attributes configured, every field stays unset, so showNumber remains
		// null and LdapSearchUtil drops the contact.
		if (m.getNumberAttr() == null || m.getNumberAttr().trim().equals("")) {
			return;
		}
		
		String numberAttr;
		String nameAttrStr = m.getNameAttr();
		// Name attributes fall back in order: the configured name attributes, then the display
		// template's words, then the number attributes.
		if (nameAttrStr == null || nameAttrStr.trim().equals("")) {
			nameAttrStr = m.getDisplayNameTemplate();
			if (nameAttrStr == null || nameAttrStr.trim().equals("")) {
				nameAttrStr = m.getNumberAttr();
			}				
		}
		String[] nameAttrArr = nameAttrStr.split(" ");
		contactNames = new ArrayList<String>();
		nameAttrValues = new HashMap<String, String>();
		for (int i = 0; i < nameAttrArr.length; i++) {
			numberAttr = nameAttrArr[i];				
			String value = entry.getAttributeValue(numberAttr);
			contactNames.add(value);
			nameValues.put(numberAttr, value);
			nameAttrValues.put(numberAttr, value);
		}

		String[] numberAttrArr = m.getNumberAttr().split(" ");		
		contactNumbers = new ArrayList<String>();
		numberAttrValues = new HashMap<String, String>();
		for (int i = 0; i < numberAttrArr.length; i++) {
			numberAttr = numberAttrArr[i];
			String value = entry.getAttributeValue(numberAttr);
			nameValues.put(numberAttr, value);
			numberAttrValues.put(numberAttr, value);
			// A value containing the search text is chosen, and the last such value in attribute
			// order wins. For example, searching "12" over "5512" and "7000" shows "5512".
			if (value!=null && value.contains(number)) {
				showNumber = value;
			}
			if (value != null) {
				contactNumbers.add(value);
			}
		}

		// With no containing value, the first non-null number is shown.
		if (showNumber == null && contactNumbers.size() > 0) {
			showNumber = contactNumbers.get(0);
		}
		showName = "";
		String dname = m.getDisplayNameTemplate();
		String[] dnamestr = dname.split(" ");
		// Each template word such as "%CallerIDName" loses its % and is looked up among both name
		// and number values. Found values are joined, each with a trailing space, e.g. "1001 Alice
		// ".
		for (int i = 0; i < dnamestr.length; i++) {
			dnamestr[i] = dnamestr[i].replace("%", "");
			String value = nameValues.get(dnamestr[i]);
			if (value != null)
				showName += value + " ";
		}
		// If no template word matched a value, the shown number also serves as the name.
		if (showName.trim().equals(""))
			showName = showNumber;
	
		contactDn = entry.getDN();	

	}

	public String getShowNumber() {
		return showNumber;
	}

	
	public Map<String, String> getNameAttrValues() {
		return nameAttrValues;
	}

	public Map<String, String> getNumberAttrValues() {
		return numberAttrValues;
	}

	@Override
	public String toString() {
		return "LDAPContact [mContactName=" + contactNames
				+ ", mContactNumber=" + contactNumbers + ", mContactMail="
				+ contactMails + ", mShowName=" + showName + ", mShowNumber="
				+ showNumber + ", mContactDN=" + contactDn
				+ "]";
	}

}
