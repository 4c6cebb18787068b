/*
 * Opens the contact-editing screen pre-filled from a directory contact. The non-empty values of
 * the contact's number attributes are gathered into a string list, and that list goes into the
 * intent extras with the contact's display name.
 */
package com.garnelio.ldap;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garnelio.message.ContactsEditActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ContactEditLauncher {
	public static void launchContactEdit(Context context, LdapContact contact) {
		ArrayList<String> numberList = new ArrayList<String>();
		
		Map<String, String> numberAttrs = contact.getNumberAttrValues();
		
		// The map comes from LdapContact as a HashMap, so the numbers reach the list in no fixed
		// attribute order.
		if (numberAttrs != null) {
			Iterator<Entry<String, String>> iterator = numberAttrs.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				// Attributes missing from the entry are stored as null values, so nulls and empty
				// strings are both skipped here.
				if (entry.getValue() != null && !entry.getValue().toString().equals("")) {
					numberList.add(entry.getValue());
				}
			}
		}			
		Intent intent = new Intent(context, ContactsEditActivity.class);
		intent.putStringArrayListExtra("number", numberList);
		intent.putExtra("name", contact.getShowName());
		Log.i("ldap", "add ----name ----"+contact.getShowName());
		context.startActivity(intent);
	}
}
