/*
 * Shows a Yes/No confirmation dialog for deleting the long-pressed BLF row; the row position goes
 * to the Yes handler, which does the deletion.
 */
package com.garnelio.settings.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garnelio.R;

class BlfLongClickListener implements AdapterView.OnItemLongClickListener {

	final BLFFragment owner;
	
	BlfLongClickListener(BLFFragment owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Creates an alert dialog to delete the item.
		owner.dialog = new AlertDialog.Builder(owner.getActivity())
		.setTitle(R.string.delete)
		.setMessage(R.string.delete_blfmember_confirmation)
		.setPositiveButton(R.string.yes, new BlfDeleteConfirmListener(this, arg2))
		.setNegativeButton(R.string.no, new BlfDeleteCancelListener(this))
		.create();
		
		owner.dialog.show();
		
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

}
