/*
 * Handles taps on contact list rows. In selection mode a tap toggles the row id in the fragment's
 * selection and refreshes the count, the menu and the adapter; otherwise it opens the contact's
 * detail view.
 */
package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsListFragment fragment;

    ContactItemClickListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.selectionMode) {
            // A second tap on the same row removes its id, so one row's id is never added twice.
            if (fragment.selectedIds.contains(id)) {
                fragment.selectedIds.remove(id);
            } else {
                fragment.selectedIds.add(id);
            }

            if (fragment.optionView != null) {
                fragment.optionView.setSelectedCount(fragment.selectedIds.size());
                // The menu turns to "unselect all" once every row is selected.
                fragment.optionView.setMenuItemsWithCount(fragment.buildSelectMenu(),
                    fragment.selectedIds.size());
            }
            if (fragment.contactAdapter != null) {
                fragment.contactAdapter.refresh();
            }
        } else {
            // Taps that CommonUtils judges too fast return here, before any detail view is opened.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // The row view's tag under ldap_tag is passed along unchanged with the id; it is null
            // if no such tag was set.
            Object rldap = view.getTag(R.id.ldap_tag);
            fragment.openContactDetail(id, rldap);

        }
    }
}
