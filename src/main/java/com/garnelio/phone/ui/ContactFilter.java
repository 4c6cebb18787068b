/*
 * Matches the dialer text against the fragment's matchRows on the Filter's worker thread and
 * stores the kept rows as historyList when it publishes. performFiltering records the constraint
 * as pendingText, which getView uses for highlighting, and publishResults then notifies
 * historyAdapter.
 */
package com.garnelio.phone.ui;

import android.widget.Filter;

import com.garnelio.common.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ContactFilter extends Filter {
    final DialerFragment fragment;

    ContactFilter(DialerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        fragment.pendingText = constraint;

        // With a null historyList nothing is matched and the results keep null values and a count
        // of 0. publishResults then sets historyList to null and invalidates the adapter.
        if (fragment.historyList  != null) {
            if (constraint != null && constraint.length() != 0) {
                // Lower-cased once. Names are lower-cased before the comparison, but numbers and
                // T9 keys are compared as stored.
                String prefix = constraint.toString().toLowerCase();

                com.garnelio.common.Logger.log("DialerFragment", "performFiltering prefix :" + prefix);

                List<Map> matchRowsArray = fragment.matchRows;
                int count = matchRowsArray.size();

                // Each row is tested field by field and added once, at its first match: name, then
                // contacts_number, then normalize_number (each number against the prefix or its
                // stripped form), then t9key, then t9keyfl. For example, typing "ann" keeps a row
                // named "Joanna" at the name test.
                final ArrayList<Map> newValues = new ArrayList<Map>(count);

                for (int i = 0; i < count; i++) {
                    final Map row = matchRowsArray.get(i);

                    if (row != null) {
                        final String name = (String)row.get("contacts_name");

                        if ((name != null) && (name.toLowerCase().contains(prefix))) {
                            newValues.add(row);
                        } else {
                            final String number = (String)row.get("contacts_number");
                            final String number2 = PhoneNumberFormatter.stripFormatting(prefix);

                            if ((number != null) && (number.contains(prefix) || number.contains(number2))) {
                                newValues.add(row);
                            } else {
                                final String number3 = (String)row.get("normalize_number");

                                if ((number3 != null) && (number3.contains(prefix) || number3.contains(number2))) {
                                    newValues.add(row);
                                } else {
                                    final String key1 = (String)row.get("t9key");

                                    if ((key1 != null) && (key1.contains(prefix))) {
                                        newValues.add(row);
                                    } else {
                                        final String key2 = (String)row.get("t9keyfl");

                                        if ((key2 != null) && (key2.contains(prefix))) {
                                            newValues.add(row);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                filterResults.values = newValues;
                filterResults.count = newValues.size();
            } else {
                com.garnelio.common.Logger.log("DialerFragment", "performFiltering prefix NULL");
                // A null or empty constraint copies all of matchRows into a new list, so
                // historyList never shares matchRows' list object.
                final List<Map> list = new ArrayList<Map>();
                list.addAll(fragment.matchRows);
                filterResults.values = list;
                filterResults.count = list.size();
            }
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        fragment.historyList = (List) results.values;

        // A non-empty result refreshes the list, and an empty one invalidates it.
        if (results.count > 0) {
            fragment.historyAdapter.notifyDataSetChanged();
        } else {
            fragment.historyAdapter.notifyDataSetInvalidated();
        }
    }
}
