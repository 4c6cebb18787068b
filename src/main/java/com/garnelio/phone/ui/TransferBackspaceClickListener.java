/*
 * Acts as backspace for the transfer address field. It deletes the selection if there is one;
 * otherwise it deletes the single character before the cursor, treating no cursor (-1) as the end
 * of the text.
 */
package com.garnelio.phone.ui;

import android.view.View;

class TransferBackspaceClickListener implements View.OnClickListener {
	final TransferActivity activity;

	TransferBackspaceClickListener(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.addressText.getText().length() > 0) {
			int startIndex = activity.addressText.getSelectionStart();
			int endIndex = activity.addressText.getSelectionEnd();
			// Remove selected text if any
			if (endIndex > startIndex && startIndex != -1) {
				activity.addressText.getEditableText().delete(startIndex,
						endIndex);
			} else {
				if (startIndex == -1) {
					startIndex = activity.addressText.getEditableText().length();
				}
				if (startIndex > 0) {
					// Set only when one character is deleted, not when a selection is removed.
					activity.dialPlanReplaced = true;
					// For example, "12345" with the cursor at 3 deletes "3" and gives "1245". With
					// the cursor at 0 nothing is deleted.
					activity.addressText.getEditableText().delete(startIndex - 1,
							startIndex);
				}
			}
		}
	}

}
