/*
 * Scrolls the contact list to the section for the letter bar index being touched. letterAt returns
 * a string whose characters are tried in order as keys in the adapter, stopping at the first
 * position above 0.
 */
package com.garnelio.contacts.ui;

import com.garnelio.common.Logger;

class LetterSelectedListener implements PhotoTouchListener {
    final ContactsListFragment fragment;

    LetterSelectedListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onScaleChanged(int currentIndex, float x, float y) {
        String str = LettersSelectionBar.letterAt(currentIndex);
        int position = -1;
        for (int i = 0; i < str.length(); i++) {
            position = fragment.contactAdapter.getPositionByKey(str.charAt(i) + "");
            // A position of 0 does not stop the loop, so a later key can replace it; if no key
            // gives more than 0, the last result is kept.
            if (position > 0) {
                break;
            }
        }
        Logger.debug("ContactsListFragment", "position:" + position);
        // -1 means the last key tried did not match; the list and the current section stay as they
        // were.
        if (position != -1) {
            fragment.contactList.setSelection(position);
            fragment.currentSection = str;
            if (fragment.letterBar != null) {
                fragment.letterBar.setCurrentSectionHeader(currentIndex);
            }
        }
    }

}
