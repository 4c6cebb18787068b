/*
 * Applies results posted by the fragment's background tasks on the thread whose looper this
 * handler uses, keyed by msg.what. 1 and 2 switch the BLF filter and reload. 3, 5 and 8 report
 * delete, star and unstar outcomes through arg1. 4 fills the search list, 6 redraws the contact
 * list, 7 installs a freshly loaded contact list, and 9 fills the LDAP adapter.
 */
package com.garnelio.contacts.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.ldap.LdapContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 异步操作结果处理器。
 */
class ResultHandler extends Handler {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	ResultHandler(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what)
        {
			/**
			 * BLF标签切换
			 */
            case 1:
            {
                // Set before loading so the load and any later local query see the new filter.
                internal.blfFilter = true;
                internal.loadContacts(false);
            }
            break;
            /**
             * 全部标签切换
             */
            case 2:
            {
                internal.blfFilter = false;
                internal.loadContacts(false);
            }
            break;

            /**
             * 删除联系人结果
             */
            case 3:
            {
                Logger.log("ContactsListFragment", "delete finish");
                internal.dismissProgressDialog();
                // Selection mode is left whether or not the delete succeeded, so a failed delete
                // also drops the selection.
                if(internal.selectionMode){
                    internal.setSelectionMode(false);
                }

                // While the user is searching, only reloadPending is set here; nothing is reloaded
                // in this handler.
                if(internal.inSearchMode)
                {
                    internal.reloadPending = true;
                }

                if(msg.arg1 == 1)
                {
                    internal.showToast(R.string.delete_successfully);
                }
                else
                {
                    internal.showToast(R.string.delete_failed);
                }
            }
            break;
            /**
             * 联系人搜索结果
             */
            case 4:
            {
                // Message 4 comes from both SearchTask (LDAP results) and ContactQueryTask (local
                // ContactItem results). showingLdap at handling time decides the cast, so it has
                // to match the task that posted. LDAP results get a new highlighting adapter each
                // time, while local results reuse searchAdapter.
                if(internal.showingLdap){
                    List<LdapContact> searchData = (List<LdapContact>) msg.obj;
                    KeywordHighlightAdapter adapter = new KeywordHighlightAdapter(internal.getActivity(),searchData,internal.searchKeyword);
                    internal.searchList.setAdapter(adapter);
                }else{
                    List<ContactItem> searchData = (List<ContactItem>) msg.obj;
                    internal.searchList.setAdapter(internal.searchAdapter);
                    internal.searchAdapter.setItems(searchData);
                }
            }
            break;
            /**
             * 收藏结果
             */
            case 5:
            {
                internal.dismissProgressDialog();
                if(msg.arg1 == 1)
                {
                    //收藏成功
                    internal.showToast(R.string.add_successfully);
                }
                else
                {
                    internal.showToast(R.string.add_failed);
                }
            }
            break;
            /**
             * BLF变化提醒
             */
            case 6:
            {
                // Posted by BlfStatusReceiver and BlfNotifyTask, which only schedule it after
                // seeing contactAdapter non-null.
                internal.contactAdapter.notifyDataSetChanged();
            }
            break;
            /**
             * 加载联系人
             */
            case 7:
            {
                Logger.log("ContactsListFragment", "loaddata finish");
                internal.dismissProgressDialog();
                // arg1 picks the toast. 1 means delete success and also leaves selection mode, 2
                // means unstar and 3 means star. Any other value shows no toast.
                if(msg.arg1 == 1)
                {
                    internal.showToast(R.string.delete_successfully);

                    if(internal.selectionMode){
                        internal.setSelectionMode(false);
                    }
                }
                else if(msg.arg1 == 2)
                {
                    //取消收藏
                    internal.showToast(R.string.remove_successfully);
                }
                else if(msg.arg1 == 3)
                {
                    //收藏成功
                    internal.showToast(R.string.add_successfully);
                }

                Bundle data = msg.getData();
                if(data!=null){
                    // Message.getData creates an empty Bundle when none was set. A message without
                    // "section_map" therefore sets sectionIndex to null rather than keeping the
                    // old map.
                    internal.sectionIndex = (HashMap<String,Integer>) data.getSerializable("section_map");
                }

                 List<ContactItem> datas = (List<ContactItem>)msg.obj;

                 if(datas!=null){
                        Logger.log("ContactsListFragment","contact size :" + datas.size());
                        Logger.log("ContactsListFragment","sip contact size :" + (internal.firstIds==null?0:internal.firstIds.size()));
                 }else{
                        Logger.log("ContactsListFragment","contact datalist null");
                 }

                 // The progress area is hidden and the empty-view text set even when the list is
                 // null.
                 internal.progressContainer.setVisibility(View.GONE);
                 internal.emptyView.setText(R.string.no_contact_show);
                 
                 internal.contactAdapter.setItems(datas);
                 internal.emptyView.setText(R.string.no_contact_show);
            }
            break;
            /**
             * 取消收藏结果
             */
            case 8:
            {
                internal.dismissProgressDialog();
                if(msg.arg1 == 1)
                {
                    //取消收藏成功
                    internal.showToast(R.string.remove_successfully);
                }
                else
                {
                    // 取消收藏失败
                    internal.showToast(R.string.remove_failed);
                }    
            }
            break;
            /**
             * 加载LDAP联系人
             */
            case 9:
            {
                // The cast requires the posted list to be an ArrayList, not just any List.
                ArrayList<LdapContact> datas = (ArrayList<LdapContact>)msg.obj;
                internal.ldapAdapter.setEntries(datas);
            }
            break;
        }

	}
}
