/*
 * Passes its int and context unchanged to RecipientAdapterBase and keeps the activity reference,
 * adding no behavior of its own.
 */
package com.garnelio.message.ui;

import android.content.Context;

import com.garnelio.message.recipient.RecipientAdapterBase;

class RecipientSuggestionAdapter extends RecipientAdapterBase {
	final NewMessageDetailActivity activity;

	RecipientSuggestionAdapter(NewMessageDetailActivity activity, int i,
			Context context) {
		super(i, context);
		this.activity = activity;
	}

}
