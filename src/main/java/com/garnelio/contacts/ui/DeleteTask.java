package com.garnelio.contacts.ui;

import android.os.Message;

import com.garnelio.contacts.dialpad.ContactsHelper;

/**
 * 删除任务。
 */
class DeleteTask implements Runnable {
	
	/**
	 * 外部类关联
	 */
	final DeleteConfirmListener parent;

	/**
	 * 构造函数
	 * @param listener DeleteConfirmListener对象
	 */
	DeleteTask(DeleteConfirmListener listener){
		parent = listener;
	}
	
	/**
	 * Deletes every contact in selectedItems off the UI thread. Success reloads the list; failure
	 * posts what 3 with arg1 0.
	 */
	@Override
	public void run()
	{
		Message ms = new Message();
		ms.what = 3;
		
		try
		{
		    parent.internal.operationInProgress = true;
		    boolean success = false;
		    success = ContactsHelper.deleteContacts(parent.internal.context, parent.internal.selectedItems);
		    ms.arg1 = success ? 1 : 0;
		    
		    parent.internal.operationInProgress = false;
		    if(success && !parent.internal.operationInProgress)
		    {
		    	parent.internal.loadContacts(parent.internal.blfFilter,true,-1);
		    }
		    else
		    {
		        parent.internal.resultHandler.sendMessage(ms);
		    }
		    
		}
		catch(Exception ex)
		{
		    // An exception is reported the same way as a failed delete.
		    ms.arg1 = 0;
		    parent.internal.resultHandler.sendMessage(ms);
		}
		
	}
}
