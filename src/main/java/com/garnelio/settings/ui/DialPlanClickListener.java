/*
 * Click handler that saves the dial plan fragment on every tap, with no double-click guard.
 */
package com.garnelio.settings.ui;

import android.view.View;

class DialPlanClickListener implements android.view.View.OnClickListener {
    final DialPlanFragment fragment;

    DialPlanClickListener(DialPlanFragment dialplanfragment)
    {
        super();
        fragment = dialplanfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.save();
    }
}
