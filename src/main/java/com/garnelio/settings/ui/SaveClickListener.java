/*
 * Save click handler that calls the fragment's prepareSave and then onSave, in that order, on
 * every tap.
 */
package com.garnelio.settings.ui;

import android.view.View;

class SaveClickListener implements android.view.View.OnClickListener {
    final SaveActionFragment fragment;

    SaveClickListener(SaveActionFragment saveactionfragment)
    {
        super();
        fragment = saveactionfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.prepareSave();
        fragment.onSave();
    }
}
