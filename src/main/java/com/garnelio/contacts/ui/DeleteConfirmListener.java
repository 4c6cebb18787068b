/*
 * Confirm-button handler for multi-delete. It shows a progress dialog, then runs DeleteTask, which
 * deletes the ids currently in the fragment's selectedIds.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

import com.garnelio.R;
import com.garnelio.common.ThreadPools;

/**
 * 删除确认监听器。
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	DeleteConfirmListener(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        internal.progressDialog = internal.createProgressDialog(internal.getString(R.string.delete), internal.getString(R.string.whiledelete));
        internal.progressDialog.show();
        
        // The selection is not copied here; DeleteTask reads selectedIds from the fragment when it
        // actually runs.
        ThreadPools.executeCached(new DeleteTask(this));
		
	}

}
