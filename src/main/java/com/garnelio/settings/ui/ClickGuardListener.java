/*
 * Save button handler that ignores rapid repeat taps, then hides the soft keyboard and saves the
 * fragment.
 */
package com.garnelio.settings.ui;

import android.view.View;

import com.garnelio.common.CommonUtils;

class ClickGuardListener implements android.view.View.OnClickListener {
    final MyFragment fragment;

    ClickGuardListener(MyFragment myfragment)
    {
        super();
        fragment = myfragment;
    }

    @Override
    public void onClick(View view)
    {
        // A tap that counts as a fast double click does nothing, so a burst of taps runs one save.
        if(!CommonUtils.isFastDoubleClick())
        {
            fragment.hideKeyboard();
            fragment.save();
        }
    }
}
