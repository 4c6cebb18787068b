package com.garnelio.common.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * When the title may be modified, a click opens a dialog to edit it; OK sets the new title and
 * tells the OnTitleChangeListener.
 */
class TitleClickListener implements View.OnClickListener {

	final SimpleOptionView owner;

	TitleClickListener(SimpleOptionView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!owner.modifyTitle) {
			return;
		}
		final EditText input = new EditText(owner.getContext());
		input.setSingleLine(true);
		input.setText(owner.getTitle());
		input.setSelection(input.getText().length());
		owner.dismissDialog();
		owner.dialog = new AlertDialog.Builder(owner.getContext())
				.setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String title = input.getText().toString();
						owner.setTitle(title);
						if (owner.titleChangeListener != null) {
							owner.titleChangeListener.onTitleChanged(title);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		owner.dialog.show();
		owner.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				owner.showKeyboard(input);
			}
		}, 200);
	}
}
