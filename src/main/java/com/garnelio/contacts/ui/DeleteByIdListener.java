/*
 * Confirm-button handler for deleting a single contact. It shows a progress dialog on the UI
 * thread, then runs DeleteByIdTask on the cached pool with the id captured at construction.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

import com.garnelio.R;
import com.garnelio.common.ThreadPools;

/**
 * 联系人删除监听器。
 */
class DeleteByIdListener implements DialogInterface.OnClickListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;
	
	private final long contactId;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	DeleteByIdListener(ContactsListFragment fragment,long contactId){
		internal = fragment;
		this.contactId = contactId;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Kept on the fragment so the result handler's dismissProgressDialog, on the delete or
		// load result, can close this dialog.
		internal.progressDialog = internal.createProgressDialog(internal.getString(R.string.delete), internal.getString(R.string.whiledelete));
		internal.progressDialog.show();
        
        ThreadPools.executeCached(new DeleteByIdTask(this,contactId));
		
	}

}
