package com.garnelio.settings.ui;

import android.view.View;

/**
 * Adds a new item to the sortable list when the view is clicked.
 */
class DSLVFragmentClickListener implements android.view.View.OnClickListener {
    final DSLVFragment fragment;

    DSLVFragmentClickListener(DSLVFragment dslvfragment)
    {
        super();
        fragment = dslvfragment;
    }

    @Override
    public void onClick(View view)
    {
        ((fragment)).addItem();
    }
}
