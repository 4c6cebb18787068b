/*
 * Background task that stars or unstars one contact through ContactsHelper. It reports back to the
 * fragment either by reloading the contact list or by posting a result message to its handler.
 */
package com.garnelio.contacts.ui;

import android.os.Message;

import com.garnelio.contacts.dialpad.ContactsHelper;

/**
 * 联系人操作任务。
 */
class ContactActionTask implements Runnable {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;
	
	/**
	 * Passed straight to setStarred. A value of 1 selects result message 5 (star); any other value
	 * selects message 8 (unstar).
	 */
	private final int actionMode;
	private final long contactId ;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	ContactActionTask(ContactsListFragment fragment,int actionMode,long contactId){
		internal = fragment;
		this.actionMode = actionMode;
		this.contactId = contactId;
	}
	
	@Override
	public void run() {
	    
		Message ms = new Message();
		ms.what = actionMode == 1 ? 5 : 8;
		
		
		try
		{
		    internal.loadingSip = true;
		    boolean success = false;
		    success = ContactsHelper.setStarred(internal.context, contactId,actionMode);
		    ms.arg1 = success ? 1 : 0;
		    
		    internal.loadingSip = false;
		    // On success the list reload carries actionMode along and no message is posted here.
		    // On failure the handler gets the result message with arg1 0.
		    if(success && !internal.loadingSip)
		    {
		        internal.loadContactList(false,false,actionMode);
		    }
		    else
		    {
		        internal.messageHandler.sendMessage(ms);
		    }
		    
		}
		catch(Exception ex)
		{
		    // Any exception from the helper or the reload is reported as a failure, with arg1 0
		    // under the same message code.
		    ms.arg1 = 0;
		    internal.messageHandler.sendMessage(ms);
		}
		
	}
}
