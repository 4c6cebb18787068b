/*
 * Scroll listener that hides the fragment's delete-account view when the list's scroll state
 * changes, and does nothing on position updates.
 */
package com.garnelio.settings.ui;

import android.widget.AbsListView;

class ScrollRefreshListener implements android.widget.AbsListView.OnScrollListener {
    final MyPreferenceFragment fragment;

    ScrollRefreshListener(MyPreferenceFragment mypreferencefragment)
    {
        super();
        fragment = mypreferencefragment;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // Any state change, including a return to idle, hides the view if it is shown.
        if(fragment.isDeleteAccountShown())
            fragment.hideDeleteAccount(false);
    }
}
