/*
 * Handles the remove button of selection mode. It ignores rapid repeat taps, shows a toast when
 * nothing is checked, and otherwise opens the activity's delete dialog.
 */
package com.garnelio.message.ui;

import android.view.View;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;

class RemoveClickListener implements View.OnClickListener {
	final ItemLongClickListener longClickListener;

	RemoveClickListener(ItemLongClickListener longClickListener) {
		super();
		this.longClickListener = longClickListener;
	}

	public void onClick(View v) {
		if(CommonUtils.isFastDoubleClick()){
			return;
		}
		if (this.longClickListener.activity.detailAdapter.getCheckedCount() == 0) {
			this.longClickListener.activity.showToast(R.string.noitem_selected);
			return;
		}
		Logger.debug("show the remove dialog");
		this.longClickListener.activity.showDeleteDialog();
	}
}
