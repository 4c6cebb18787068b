package com.garnelio.settings.headerlist;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface that supports sectioned headers that remain visible until they are
 * pushed up by the next section.
 */
public interface PinnedHeaderAdapter {
    
    /**
     * Returns the header view for the given list position, or null if the
     * position is not a header.
     */
    View getPinnedHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * This method should configure the pinned headers to reflect the state
     * of the list.
     *
     * @param listView top level list view
     */

    public void configurePinnedHeader(PinnedHeaderListView listView);

    /**
     * Return the number of pinned headers.
     *
     * @return int pinned header count
     */
    public int getPinnedHeaderCount();


    /**
     * Returns the header type for the given index; HeaderListAdapter passes it straight to
     * getSectionHeaderType.
     */
    public int getPinnedHeaderType(int position);
}
