/*
 * Handles the select-all popup: it closes the popup, applies the chosen id to
 * fragment.selectedIds, then rebuilds the menu with the new count and redraws the list's check
 * boxes.
 */
package com.garnelio.phone.conference.ui;

import android.view.View;
import android.widget.AdapterView;

class SelectAllItemClickListener implements AdapterView.OnItemClickListener {

    final ConferenceFragment fragment;

    SelectAllItemClickListener(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.optionView.dismissPopup();

        // 1234 selects every item, 1235 clears the selection
        if (1234L == id) {
            fragment.selectedIds.clear();
            // Selecting all adds every adapter row id, so the count equals adapter.getCount(); any
            // other id leaves the selection unchanged.
            for (int i = 0; i < fragment.adapter.getCount(); i++) {
                fragment.selectedIds.add(fragment.adapter.getItemId(i));
            }
        } else if (1235L == id) {
            fragment.selectedIds.clear();
        }

        fragment.optionView.setMenuItemsWithCount(fragment.buildSelectionMenu(), fragment.selectedIds.size());

        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

}
