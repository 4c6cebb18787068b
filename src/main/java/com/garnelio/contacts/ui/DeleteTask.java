/*
 * Background multi-delete that passes the fragment's selectedIds to ContactsHelper.deleteContacts.
 * Success leads to a full reload; failure or an exception posts message 3 with arg1 0.
 */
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
	
	@Override
	public void run()
	{
		Message ms = new Message();
		ms.what = 3;
		
		try
		{
		    parent.internal.loadingSip = true;
		    boolean success = false;
		    success = ContactsHelper.deleteContacts(parent.internal.context, parent.internal.selectedIds);
		    ms.arg1 = success ? 1 : 0;
		    
		    parent.internal.loadingSip = false;
		    if(success && !parent.internal.loadingSip)
		    {
		    	// The handler's delete-result case is not reached on success; the reload delivers
		    	// the refreshed list instead.
		    	parent.internal.loadContactList(true,true,-1);
		    }
		    else
		    {
		        parent.internal.messageHandler.sendMessage(ms);
		    }
		    
		}
		catch(Exception ex)
		{
		    ms.arg1 = 0;
		    parent.internal.messageHandler.sendMessage(ms);
		}
		
	}
}
