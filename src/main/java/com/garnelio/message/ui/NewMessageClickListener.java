/*
 * Opens the message detail screen from the conversation list. The fragment's reloadPending flag
 * makes further clicks only log while it stays set.
 */
package com.garnelio.message.ui;

import android.content.Intent;
import android.view.View;

import com.garnelio.common.Logger;

class NewMessageClickListener implements View.OnClickListener {
	final OldMessageFragment fragment;
	
	NewMessageClickListener(OldMessageFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		Logger.info(OldMessageFragment.LOG_TAG, "click new message");
		if (this.fragment.reloadPending) {
			Logger.info(OldMessageFragment.LOG_TAG, "lock Click");
		} else {
			this.fragment.reloadPending = true;
			Intent intent = new Intent(this.fragment.getActivity(),NewMessageDetailActivity.class);
			this.fragment.getActivity().startActivity(intent);
		}
	}
}
