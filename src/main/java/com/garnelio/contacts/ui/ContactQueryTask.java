/*
 * Local contact search run off the UI thread. It queries the Android contacts data table for rows
 * whose data1 or display name contains the search text, and collapses those rows into one item per
 * contact. It posts the resulting list as message 4 to the fragment's handler, which shows it in
 * the search list.
 */
package com.garnelio.contacts.ui;

import android.database.Cursor;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地搜索任务。
 */
class ContactQueryTask implements Runnable{
    
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	ContactQueryTask(ContactsListFragment fragment){
		internal = fragment;
	}
	    
    @Override
    public void run()
    {
            String selection = null;
            String[] selectionArgs = null;
            // With the BLF filter on, only SIP address rows match; otherwise phone, SIP address
            // and name rows match. The search text is wrapped in % for a substring LIKE, so "ann"
            // becomes "%ann%".
            if(internal.blfFilter){
                selection = "(mimetype =? ) AND ( data1 like ? OR display_name like ? )";
                selectionArgs = new String[]{"vnd.android.cursor.item/sip_address","%"+ internal.searchText +"%","%"+ internal.searchText +"%"};
            }else{
                selection = "(mimetype =? OR mimetype =?  OR  mimetype  =? ) AND (data1 like ?  OR display_name like ? )";
                selectionArgs = new String[]{"vnd.android.cursor.item/phone_v2","vnd.android.cursor.item/sip_address","vnd.android.cursor.item/name","%"+ internal.searchText +"%","%"+ internal.searchText +"%"};
            }
            
            Cursor c = null;
	        try{    
		    	List<ContactItem> data = new ArrayList();
		        Map<Long,ContactItem> added = new HashMap<Long,ContactItem>();
		    
			    c = internal.contentResolver.query(ContactsContract.Data.CONTENT_URI,
						null, selection, selectionArgs, "contact_id");
	    		if(c!=null && c.moveToFirst()){
	    		    do{
	    		        long contactId = c.getLong(c.getColumnIndex("contact_id"));
	    		        String mimeType = c.getString(c.getColumnIndex("mimetype"));
	    		        // Example for contact 7, whose rows come as name, phone, SIP. The name row
	    		        // creates an item with number "". The phone row replaces it because the
	    		        // existing item is name-only. The SIP row is skipped because the item
	    		        // already holds a number, so the first number row wins.
	    		        ContactItem ci = added.get(contactId);
	    		        // 已有条目时，只用号码类数据替换仅含姓名的条目
	    		        if(ci != null && 
	    		                ("vnd.android.cursor.item/name".equals(mimeType) || 
	    		                !"vnd.android.cursor.item/name".equals(ci.getMimeType())))
	    		        {
	    		            continue;
	    		        }
	    		        
	    				String displayName = c.getString(c.getColumnIndex("display_name"));
	    				
	    				String number = "";
	    				// Name rows carry no number, so the item keeps "" and stays replaceable by
	    				// a later number row.
	    				if(!"vnd.android.cursor.item/name".equals(mimeType)){
	    				    number = c.getString(c.getColumnIndex("data1"));
	    				}
	    				
	    				// Removing the old item keeps one entry per contact. The replacement is
	    				// appended, so it moves to the end of the list instead of staying in
	    				// contact_id order.
	    				if(ci != null){
	    				    data.remove(ci);
	    				}
	    				
	    				ci= new ContactItem(internal,contactId,displayName,number,mimeType);
	    				added.put(contactId, ci);
	    				data.add(ci);
	    		    }while(c.moveToNext());
	    		}
	    		
	
	    		Message obtain = new Message();
	    		obtain.what=4;
	    		obtain.obj=data;
	    		internal.messageHandler.sendMessage(obtain);
	        }catch(Exception e){
	            e.printStackTrace();
	        }finally{
	          // The cursor is closed on success and failure alike.
	          if(c!=null){
	            c.close();
	          }
	        }	
    }

}
