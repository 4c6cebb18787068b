/*
 * Runs directory searches for contacts over the connection LdapManager opens and turns the
 * returned entries into LdapContact objects. searchContacts inserts the typed text into both
 * configured filter templates and ORs them when both parse. searchExact builds an equality filter
 * on each number attribute. Both apply the configured size and time limits, keep partial results
 * when the search fails, and drop entries that yield no number to show. A null result means no
 * connection, while an empty list means no usable filter or no matches.
 */
package com.garnelio.ldap;

import android.content.Context;

import com.garnelio.common.Logger;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPSearchException;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.List;

public class LdapSearchUtil {
	
	/**
	 * Either filter is null when its template is blank or fails to parse; the other then stands
	 * alone, and with neither there is nothing to search.
	 */
	private static Filter combineFilters(LdapManager manager, String s) {
		Filter filter = null;
		Filter nameFilter = buildNameFilter(manager, s);
		Filter numberFilter = buildNumberFilter(manager, s);
		if (nameFilter == null && numberFilter == null) {
			return null;
		} else if (nameFilter == null && numberFilter != null) {
			filter = numberFilter;
		} else if (nameFilter != null && numberFilter == null) {
			filter = nameFilter;
		} else {
			filter = Filter.createORFilter(nameFilter, numberFilter);
		}
		return filter;
	}
	
	public static List<LdapContact> searchContacts(Context context, String s) {
		int maxHit = LdapManager.getInstance(context).getMaxHit();
		return searchContacts(context, s, maxHit);
	}
	
	public static List<LdapContact> searchContacts(Context context, String s, int maxHit) {
		Logger.info("LDAPSearchUtil", "start serch from server");
		List<LdapContact> contacts;
		LdapManager manager = LdapManager.getInstance(context);
		// connect closes and reopens, so each search runs on a fresh connection, which stays open
		// until the next connect or closeConnection.
		LDAPConnection ldapConn = manager.connect();
		if (ldapConn == null) {
			Logger.info("LDAPSearchUtil", "ldapConnection null");
			contacts = null;
		} else {
			Filter filter = combineFilters(manager, s);
			if (filter == null) {
				Logger.info("LDAPSearchUtil", "filter null");
				contacts = new ArrayList<LdapContact>();
			} else {
				SearchRequest req = new SearchRequest(manager.getBaseDn(), SearchScope.SUB, filter);
				// The size limit caps how many entries the server returns, and the time limit
				// bounds the server-side search in seconds.
				req.setSizeLimit(maxHit);
				req.setTimeLimitSeconds(manager.getTimeout());
				try {
					SearchResult searchResult = ldapConn.search(req);
					List<SearchResultEntry> entries = searchResult.getSearchEntries();
					contacts = toContacts(entries, context, s);
				} catch (LDAPSearchException e) {
					e.printStackTrace();
					// keep whatever entries arrived before the failure
					List<SearchResultEntry> entries = e.getSearchEntries();
					contacts = toContacts(entries, context, s);
				} 
			}
		}
		
		return contacts;
	}

	/**
	 * number is handed to each LdapContact to choose its shown number; a null entry list gives an
	 * empty list.
	 */
	private static List<LdapContact> toContacts(List<SearchResultEntry> entries, Context context, String number) {
		List<LdapContact> contacts = new ArrayList<LdapContact>();
		
		if (entries != null) {
			Logger.debug("LDAPSearchUtil", "getLDAPContacts entities size:"+entries.size());
			
			for (SearchResultEntry entry : entries) {				
				LdapContact contact = new LdapContact(entry, context, number);
				// Entries without any number value have no shown number and are left out.
				if (contact.getShowNumber() != null) {
					contacts.add(contact);
				}
			}
		}
		Logger.debug("LDAPSearchUtil", "LDAPContacts size:"+contacts.size());
		return contacts;
	}	
	
	
	private static Filter buildNameFilter(LdapManager manager, String name) {

		Filter filter = null;
		String nameFilterStr = manager.getNameFilter();
		// strip leading and trailing wildcards, the template adds its own
		while (name.startsWith("*") && name.length() > 1) {
			name = name.substring(1, name.length());
		}
		while (name.endsWith("*") && name.length() > 1) {
			name = name.substring(0, name.length() - 1);
		}
		// Text of only wildcards, or empty text, leaves a bare * so the template matches any
		// value; "***" trims to "*" because the loops stop at one character. Other text is escaped
		// by encodeValue, so characters such as parentheses stay literal, and then wrapped in *.
		// For example, "al" with "(CallerIDName=%)" gives "(CallerIDName=*al*)".
		if (name.equals("*") || name.equals(""))
			nameFilterStr = nameFilterStr.replace("%", "*");
		else
			nameFilterStr = nameFilterStr.replace("%", "*" + Filter.encodeValue(name) + "*");

		Logger.debug("LDAPSearchUtil", "name filter="+nameFilterStr);
		// A blank template yields a null filter, which combineFilters treats as absent.
		if (!nameFilterStr.trim().equals("")) {
			try {
				filter = Filter.create(nameFilterStr);
			} catch (LDAPException e) {
				
				e.printStackTrace();
			}
		}
		return filter;
	}
	
	/**
	 * Matches number exactly against every configured number attribute, with no wildcards added.
	 */
	public static List<LdapContact> searchExact(Context context, String number,	int maxHit) {
		List<LdapContact> contacts = null;
			LdapManager manager = LdapManager.getInstance(context);
			com.unboundid.ldap.sdk.LDAPConnection  ldapConn = manager.connect();
			if (ldapConn != null) {
				String numberStr = manager.getNumberAttr();
				if (numberStr != null && !numberStr.trim().equals("")) {
					String[] numbers = numberStr.split(" ");
					Filter filter = null;
					// Filters are ORed as they are built, e.g. "AccountNumber Mobile" with 100
					// gives (|(AccountNumber=100)(Mobile=100)); an attribute whose filter fails to
					// parse is skipped.
					for (String s : numbers) {
						try {
							if (filter == null) {
								filter = Filter.create(s+"="+Filter.encodeValue(number));
							} else {
								Filter nf = Filter.create(s+"="+Filter.encodeValue(number));
								filter = Filter.createORFilter(filter, nf);
							}
						} catch (LDAPException e) {
							e.printStackTrace();
						}
					}
					// No attribute produced a filter, so no search is sent.
					if (filter == null) {
						contacts = new ArrayList<LdapContact>();
					} else {
						SearchRequest req = new SearchRequest(manager.getBaseDn(), SearchScope.SUB,	filter);
						req.setSizeLimit(maxHit);
						req.setTimeLimitSeconds(manager.getTimeout());
						try {
							SearchResult searchResult = ldapConn.search(req);
							List<SearchResultEntry> entries = searchResult.getSearchEntries();
							contacts = toContacts(entries, context, number);
						} catch (LDAPSearchException e) {
							e.printStackTrace();
							List<SearchResultEntry> entries = e.getSearchEntries();
							contacts = toContacts(entries, context, number);
						}	
					}
				} else {
					contacts = new ArrayList<LdapContact>();
				}
			}
		
		return contacts;
	}
	
	
	/**
	 * Trims wildcards and substitutes the text the same way buildNameFilter does, but into the
	 * number filter template.
	 */
	private static Filter buildNumberFilter(LdapManager manager, String number) {		
		Filter filter = null;
		String numberFilterStr = manager.getNumberFilter();
		while (number.startsWith("*") && number.length() > 1) {
			number = number.substring(1, number.length());
		}
		while (number.endsWith("*") && number.length() > 1) {
			number = number.substring(0, number.length() - 1);
		}
		if (number.equals("*") || number.equals(""))
			numberFilterStr = numberFilterStr.replace("%", "*");
		else
			numberFilterStr = numberFilterStr.replace("%", "*" + Filter.encodeValue(number) + "*");

		Logger.debug("LDAPSearchUtil", numberFilterStr);
		if (!numberFilterStr.trim().equals("")) {
			try {
				filter = Filter.create(numberFilterStr);
			} catch (LDAPException e) {
				e.printStackTrace();
			}
		}
		return filter;
	}
}
