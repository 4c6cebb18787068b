/*
 * Deletes one contact by id through ContactsHelper in the background. Success triggers a full list
 * reload. Failure or an exception posts message 3 with arg1 0, and the handler then closes the
 * progress dialog, leaves selection mode and shows the failure toast.
 */
package com.garnelio.contacts.ui;

import android.os.Message;

import com.garnelio.contacts.dialpad.ContactsHelper;

/**
 * 删除任务。
 */
class DeleteByIdTask implements Runnable {
	
	/**
	 * 外部类关联
	 */
	final DeleteByIdListener parent;
	
	private final long contactId;

	/**
	 * 构造函数
	 * @param listener DeleteByIdListener对象
	 * @param contactId 联系人ID
	 */
	DeleteByIdTask(DeleteByIdListener listener,long contactId){
		parent = listener;
		this.contactId = contactId;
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
		    success = ContactsHelper.deleteContact(parent.internal.context, contactId);
		    ms.arg1 = success ? 1 : 0;
		    
		    parent.internal.loadingSip = false;
		    if(success && !parent.internal.loadingSip)
		    {
		    	// On success no message 3 is posted here; the outcome reaches the UI through the
		    	// reload.
		    	parent.internal.loadContactList(true,true,-1);
		    }
		    else
		    {
		        parent.internal.messageHandler.sendMessage(ms);
		    }
		    
		}
		catch(Exception ex)
		{
		    // An exception from the delete or the reload is reported as a failed delete.
		    ms.arg1 = 0;
		    parent.internal.messageHandler.sendMessage(ms);
		}
		
	}
}
