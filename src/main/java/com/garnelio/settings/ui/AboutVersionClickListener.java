/*
 * Handles clicks on the about-version entry by asking VersionManager, through the host fragment's
 * activity, to check for an update, and drops any click that CommonUtils reports as too fast.
 */
package com.garnelio.settings.ui;

import android.view.View;

import com.garnelio.common.CommonUtils;
import com.garnelio.device.VersionManager;

class AboutVersionClickListener implements android.view.View.OnClickListener {

    final AbountVersionFragment fragment;

    AboutVersionClickListener(AbountVersionFragment mainActivity) {
        this.fragment = mainActivity;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastDoubleClickWithin(1000L))
            return;
        VersionManager.getInstance(fragment.getActivity()).checkUpdate(true);
    }

}
