/*
 * Click handler that saves the dialing prefix fragment on every tap, with no double-click guard.
 */
package com.garnelio.settings.ui;

import android.view.View;

class DialingPrefixClickListener implements android.view.View.OnClickListener {
    final DialingPrefixFragment fragment;

    DialingPrefixClickListener(DialingPrefixFragment dialingprefixfragment)
    {
        super();
        fragment = dialingprefixfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.save();
    }
}
