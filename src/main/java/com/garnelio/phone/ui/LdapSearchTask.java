/*
 * Runs an LDAP contact search for the typed query and hands the hits to TransferActivity. Each
 * contact with a non-empty shown number becomes a map with the "contacts_name" and
 * "contacts_number" keys that TransferAdapter reads. The list goes to ldapHandler as message 1334,
 * and nothing is sent when the search returns null or no contact has a number.
 */
package com.garnelio.phone.ui;

import android.os.Message;
import android.text.TextUtils;

import com.garnelio.common.Logger;
import com.garnelio.ldap.LdapContact;
import com.garnelio.ldap.LdapSearchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class LdapSearchTask
  implements Runnable
{
  private final CharSequence query;
  final TransferAdapter adapter;

  LdapSearchTask(TransferAdapter transferAdapter, CharSequence searchQuery)
  {
    adapter = transferAdapter;
    query = searchQuery;
  }

  @Override
  public void run()
  {
    Logger.log("TransferActivity", "search LDAPContact");
    // The query is trimmed, so leading or trailing spaces do not change the search.
    List<LdapContact> contacts = LdapSearchUtil.searchContacts(adapter.activity, query.toString().trim());
    if (contacts != null) {
      List results = new ArrayList();
      for (LdapContact contact : contacts)
      {
        if (!TextUtils.isEmpty(contact.getShowNumber())) {
          HashMap entry = new HashMap();
          entry.put("contacts_name", contact.getShowName());
          entry.put("contacts_number", contact.getShowNumber());
          results.add(entry);
        }
      }
      if (results != null)
        if (!results.isEmpty())
        {
          Message message = new Message();
          message.what = 1334;
          message.obj = results;
          adapter.activity.ldapHandler.sendMessage(message);
        }
    }
  }
}
