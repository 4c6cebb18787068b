/*
 * Handles a long press on the transfer address field. If text is selected it deletes the
 * selection; otherwise it deletes everything before the cursor.
 */
package com.garnelio.phone.ui;

import android.view.View;

class ClearLongClickListener implements View.OnLongClickListener {
	final TransferActivity activity;

	ClearLongClickListener(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		if (activity.addressText.getEditableText().length() > 0) {
			int startIndex = activity.addressText.getSelectionStart();
			int endIndex = activity.addressText.getSelectionEnd();
			// Remove selected text if any
			if (endIndex > startIndex && startIndex != -1) {
				activity.addressText.getEditableText().delete(startIndex,
						endIndex);
			} else {
				// A start of -1 means there is no cursor and is treated as the end of the text, so
				// the whole field is cleared. For example, "12345" with the cursor at 3 deletes
				// "123" and leaves "45".
				if (startIndex == -1) {
					startIndex = activity.addressText.getEditableText().length();
				}
				if (startIndex > 0) {
					// Set only on the cursor path; deleting a selection leaves the flag as it was.
					activity.dialPlanReplaced = true;
					activity.addressText.getEditableText()
							.delete(0, startIndex);
				}
			}
		}
		// Returns true so the long press is consumed even when nothing was deleted.
		return true;
	}
}
