/*
 * Orders call maps newest first by their "date" entry, as used to sort the merged history list. A
 * missing or null date compares equal to any other.
 */
package com.garnelio.callhistory.db;

import java.util.Comparator;
import java.util.Map;

class CallHistoryMapComparator implements Comparator {

    final CallHistoryDao dao;

    CallHistoryMapComparator(CallHistoryDao callHistoryDao) {
        this.dao = callHistoryDao;
    }

    public int compareDates(Map<String, Object> call1, Map<String, Object> call2) {
        Long date1 = (Long) call1.get("date");
        Long date2 = (Long) call2.get("date");
        if (date1 != null && date2 != null) {
            if (date2 > date1) {
                return 1;
            } else if (date2 < date1) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Elements must be maps whose "date" value, if present, is a Long; other types make the
        // casts throw.
        Map<String, Object> call1 = (Map<String, Object>) o1;
        Map<String, Object> call2 = (Map<String, Object>) o2;
        return compareDates(call1, call2);
    }

}
