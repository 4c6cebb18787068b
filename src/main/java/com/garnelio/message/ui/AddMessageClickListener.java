/*
 * Opens the new-message screen from a click, using the fragment's resumed flag as a one-shot lock:
 * the flag is set before the activity starts, and clicks are ignored until something clears it.
 */
package com.garnelio.message.ui;

import android.content.Intent;
import android.view.View;

import com.garnelio.common.Logger;

class AddMessageClickListener implements View.OnClickListener {
    final MessageFragment fragment;

    AddMessageClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Logger.log(MessageFragment.TAG, "click new message");
        if (this.fragment.resumed) {
            Logger.log(MessageFragment.TAG, "lock Click");
            return;
        }
        this.fragment.resumed = true;
        Intent intent = new Intent(this.fragment.getActivity(), NewMessageDetailActivity.class);
        this.fragment.getActivity().startActivity(intent);
    }
}
