/*
 * Click handler that saves the QoS settings fragment on every tap, with no double-click guard.
 */
package com.garnelio.settings.ui;

import android.view.View;

class QosSettingsClickListener implements android.view.View.OnClickListener {
    final QosSettingsFragment fragment;

    QosSettingsClickListener(QosSettingsFragment qossettingsfragment)
    {
        super();
        fragment = qossettingsfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.save();
    }
}
