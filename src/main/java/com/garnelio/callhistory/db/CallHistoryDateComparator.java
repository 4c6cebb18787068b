/*
 * Orders CallHistoryRecord objects newest first by date, for sorting call lists that mix local and
 * CallLog records. A record with a null date compares equal to anything.
 */
package com.garnelio.callhistory.db;

import com.garnelio.callhistory.model.CallHistoryRecord;

import java.util.Comparator;

class CallHistoryDateComparator implements Comparator {

    final CallHistoryDao dao;

    CallHistoryDateComparator(CallHistoryDao callHistoryDao) {
        this.dao = callHistoryDao;
    }

    public int compareDates(CallHistoryRecord call1, CallHistoryRecord call2) {
        Long date1 = call1.getDate();
        Long date2 = call2.getDate();
        // Example: dates 10 and 20 return 1, placing the record dated 20 first; swapping them
        // returns -1.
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
        CallHistoryRecord call1 = (CallHistoryRecord) o1;
        CallHistoryRecord call2 = (CallHistoryRecord) o2;
        return compareDates(call1, call2);
    }

}
