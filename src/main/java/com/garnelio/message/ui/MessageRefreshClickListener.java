/*
 * A click leaves the fragment's multi-select mode; it does not reload the list itself.
 */
package com.garnelio.message.ui;

import android.view.View;

class MessageRefreshClickListener implements View.OnClickListener {
    final MessageFragment fragment;

    MessageRefreshClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.exitMultiSelect();
    }
}
