/*
 * Forwards every change from the bound preference group to the fragment's onSaveDone.
 */
package com.garnelio.settings.ui;

class SaveActionListener implements com.garnelio.settings.preference.OnGroupChangeListener {
    final SaveActionFragment fragment;

    SaveActionListener(SaveActionFragment saveactionfragment)
    {
        super();
        fragment = saveactionfragment;
    }

    @Override
    public void onGroupChanged()
    {
        fragment.onSaveDone();
    }
}
