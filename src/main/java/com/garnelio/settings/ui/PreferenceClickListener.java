/*
 * Click handler that dismisses the fragment's delete-account view on every tap.
 */
package com.garnelio.settings.ui;

import android.view.View;

class PreferenceClickListener implements android.view.View.OnClickListener {
    final MyPreferenceFragment fragment;

    PreferenceClickListener(MyPreferenceFragment mypreferencefragment)
    {
        super();
        fragment = mypreferencefragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.dismissDeleteAccount();
    }
}
