/*
 * Runs an LDAP contact search for the typed text on the calling thread and posts the matches to
 * the fragment's delayHandler as a message with what 1334. The message's obj is a list of maps
 * with contacts_name and contacts_number keys.
 */
package com.garnelio.phone.ui;

import android.os.Message;
import android.text.TextUtils;

import com.garnelio.ldap.LdapContact;
import com.garnelio.ldap.LdapSearchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ContactSearchTask implements Runnable {
    final CallMatchAdapter adapter;
    private final CharSequence query;

    ContactSearchTask(CallMatchAdapter adapter, CharSequence query) {
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    public void run() {
        List<Map<String, String>> contactList = new ArrayList<Map<String, String>>();
        
        // An empty query skips the search but still posts an empty list, so the handler hears back
        // on every run.
        if(!TextUtils.isEmpty(query)) {
            List<LdapContact> contacts = LdapSearchUtil.searchContacts(adapter.fragment.getActivity(), query.toString().trim());
            if(contacts != null) {
                for(LdapContact contact : contacts) {
                    // Contacts without a show number are left out of the posted list.
                    if(! TextUtils.isEmpty(contact.getShowNumber())) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("contacts_name", contact.getShowName());
                        map.put("contacts_number", contact.getShowNumber());
                        contactList.add(map);
                    }
                }
            }
        }
        
        Message message = new Message();
        message.what = 1334;
        message.obj = contactList;
        adapter.fragment.delayHandler.sendMessage(message);
    }
}
