package com.garnelio.settings.ui;

import android.view.View;

/**
 * OK button: saves the list (order and checked states).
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
        fragment.saveCodecs();
    }
}
