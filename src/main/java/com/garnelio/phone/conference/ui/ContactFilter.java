/*
 * Filtering runs in two steps. performFiltering builds a list from activity.contactItems, which
 * ContactLoadHandler fills. publishResults then stores the typed text in searchText and a clone of
 * the list in contactRows, and redraws the activity's adapter. ContactMatchAdapter.search starts
 * each run.
 */
package com.garnelio.phone.conference.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Narrows contactItems by the typed text into activity.contactRows.
 */
class ContactFilter extends Filter {
    final NewAddMemberActivity activity;

    ContactFilter(NewAddMemberActivity newAddMemberActivity) {
        this.activity = newAddMemberActivity;
    }

    /**
     * Filter runs this on a worker thread. searchText is set in publishResults, so getView shows the
     * same text it filtered with.
     */
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // If contactItems is null, values stays null and publishResults clears contactRows.
        if (this.activity.contactItems != null) {
            // Empty text gives a copy of every contact.
            if (TextUtils.isEmpty(constraint)) {
                List list = new ArrayList(this.activity.contactItems);
                filterResults.values = list;
                filterResults.count = list.size();
            } else if ("*".equals(constraint)) {
                List list2 = this.activity.contactItems;
                filterResults.values = list2;
                filterResults.count = list2.size();
            } else {
                // The query and the name are lowercased; the other fields are compared as stored. Each check uses
                // contains, so a match can fall anywhere in the field.
                String prefix = constraint.toString().toLowerCase();
                // Fields are tested in order and a contact is added at most once, at its first
                // match, so results keep contactItems order. For example, typing "55" keeps a
                // contact whose number is "0555" even when its name has no digits.
                ArrayList localval = this.activity.contactItems;
                int count = localval.size();
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < count; i++) {
                    Map contact = (Map) localval.get(i);
                    // Null entries are skipped.
                    if (contact != null) {
                        String name = (String) contact.get("contacts_name");
                        if (name != null && name.toLowerCase().contains(prefix)) {
                            arrayList.add(contact);
                        } else {
                            String number = (String) contact.get("contacts_number");
                            if (number != null && number.contains(prefix)) {
                                arrayList.add(contact);
                            } else {
                                String normalize = (String) contact.get("normalize_number");
                                if (normalize != null && normalize.contains(prefix)) {
                                    arrayList.add(contact);
                                } else {
                                    String t9keyorg = (String) contact.get("t9key");
                                    if (t9keyorg != null && t9keyorg.contains(prefix)) {
                                        arrayList.add(contact);
                                    } else {
                                        String t9key = (String) contact.get("t9keyfl");
                                        if (t9key != null && t9key.contains(prefix)) {
                                            arrayList.add(contact);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                filterResults.values = arrayList;
                filterResults.count = arrayList.size();
            }
        }
        return filterResults;
    }

    protected void publishResults(CharSequence constraint, FilterResults results) {
        this.activity.searchText = constraint;
        // results.values is cast to ArrayList, which every branch of performFiltering stores.
        if (results != null && results.values != null) {
            this.activity.contactRows = (List) ((ArrayList) results.values).clone();
        } else {
            this.activity.contactRows = null;
        }
        // The redraw reads the searchText and contactRows set just above.
        this.activity.adapter.notifyDataSetChanged();
    }
}
