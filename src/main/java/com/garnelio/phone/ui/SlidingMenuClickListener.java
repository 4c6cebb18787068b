package com.garnelio.phone.ui;

import android.view.View;

import com.garnelio.SlidingBaseActivity;
import com.garnelio.common.CommonUtils;

/**
 * Opens the account pane. Does nothing on a fast double tap or when the dialer is hidden.
 */
class SlidingMenuClickListener implements View.OnClickListener {
    final DialerFragment dialer;

    SlidingMenuClickListener(DialerFragment paramDialerFragment) {
        this.dialer = paramDialerFragment;
    }

    public void onClick(View paramView) {
        if ((CommonUtils.isFastDoubleClick()) || (this.dialer.isHidden()))
            return;
        if ((this.dialer.getActivity() instanceof SlidingBaseActivity))
            ((SlidingBaseActivity) this.dialer.getActivity()).openPane();
    }
}
