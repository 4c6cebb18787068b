/*
 * Shows a drag-to-remove list of BLF member numbers kept as the string set "blf_numbers" in
 * preferences. onCreate loads the set and wraps each number in a BlfMember, then refreshes the
 * members on a cached pool thread. A successful contact pick with request code 1 replaces the
 * whole list and writes it back. Helper listeners, a broadcast receiver and a handler all hold
 * this fragment and share its sets, adapter and dialog. A pending-save flag is flushed on pause,
 * on hide and after a contact pick, and each flush submits a background save.
 */
package com.garnelio.settings.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.ThreadPools;
import com.garnelio.contacts.ContactsHelper;
import com.garnelio.contacts.ui.Contact;

import java.util.LinkedHashSet;
import java.util.Set;

public class BLFFragment extends MyPreferenceFragment{
	
	BlfListAdapter adapter;
	
	/**
	 * Both sets are LinkedHashSets, so iteration follows insertion order, and the two stay in step
	 * as long as they are filled in the same loop.
	 */
	Set<BlfMember> blfMembers = new LinkedHashSet<BlfMember>();
	Set<String> blfNumbers = new LinkedHashSet<String>();
	
	AlertDialog dialog;
	
	private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new BlfPrefsChangeListener(this);
	private View.OnClickListener addClickListener = new BlfAddClickListener(this);
	private BroadcastReceiver statusReceiver = new BlfStatusReceiver(this);
	Handler handler = new BlfUpdateHandler(this);
	
	@Override
	protected String getTitle() {
		return getString(R.string.blf_member);
	}
	
	/**
	 * Removal is on and sorting is off, so a row can be dragged by its handle to remove it but
	 * never to reorder the list.
	 */
	private DragSortController createDragController(DragSortListView dslv){
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(false);
		controller.setDragInitMode(1);
		controller.setRemoveMode(1);
		controller.setBackgroundColor(-2013265920);
		return controller;
	}
	
	private void loadBlfMembers(){
		blfNumbers.clear();
		blfMembers.clear();
		// The just-cleared set is passed as the default, so with nothing stored the list starts
		// empty.
		blfNumbers = PrefsHelper.getStringSet(getActivity(), "blf_numbers", blfNumbers);
		
		for(String numNum : blfNumbers){
			// No contact name is known here, so the number also serves as the display name.
			blfMembers.add(new BlfMember(this, numNum, numNum));
		}
		
		// The refresh runs off the main thread only when there are members; an empty list just
		// redraws, and only once the adapter exists.
		if (!blfMembers.isEmpty()) {
			ThreadPools.executeCached(new BlfRefreshRunnable(this));
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void setupDragListView(){
		DragSortController dragController = createDragController(listView);
		listView.setFloatViewManager(dragController);
		listView.setOnTouchListener(dragController);
		
		listView.setOnPrepareRemoveListener(new BlfDragSortListener(this));
		listView.setRemoveListener(new BlfRemoveListener(this));
		listView.setOnItemLongClickListener(new BlfLongClickListener(this));
	}

	/**
	 * Cleared before the task is submitted, so repeated flushes such as pause followed by hide
	 * submit only one save each time the flag is raised.
	 */
	boolean pendingSave = false;

	private void flushPendingSave(){
		if(pendingSave){
			pendingSave = false;
			ThreadPools.executeCached(new BlfSaveRunnable(this));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request code 1 is handled, and the picked contacts replace the
		// current list rather than being added to it.
		if (1 == requestCode && Activity.RESULT_OK == resultCode){
			blfMembers.clear();
			blfNumbers.clear();
			
			for( Contact c : ContactsHelper.getSelectedContacts() ){
				String number = c.getNumber();
				String name = c.getDisplayName();
				// Contacts without a number are skipped.
				if( TextUtils.isEmpty(number) == false ){
					BlfMember m = new BlfMember(this, name, number);
					// The number is recorded only when the member was new under BlfMember
					// equality, so a duplicate pick adds nothing to either set.
					if(blfMembers.add(m)){
						blfNumbers.add(number);
					}
				}
			}
			PrefsHelper.putStringSet(getActivity(), "blf_numbers", blfNumbers);

			flushPendingSave();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadBlfMembers();
		
		// Registered here and unregistered in onDestroy; a failure to register or unregister the
		// receiver is only printed.
		PrefsHelper.getDefaultPrefs(getActivity()).registerOnSharedPreferenceChangeListener(prefChangeListener);
		try {
			IntentFilter statusFilter = new IntentFilter("com.garnelio.app.blf_status_change");
			getActivity().registerReceiver(statusReceiver, statusFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		PrefsHelper.getDefaultPrefs(getActivity()).unregisterOnSharedPreferenceChangeListener(prefChangeListener);
		try {
			getActivity().unregisterReceiver(statusReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		Logger.log("BLFFragment: hidden:" + hidden);
		// Going hidden dismisses any open dialog so it does not stay over the next screen, then
		// flushes the pending save.
		if(hidden){
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			
			flushPendingSave();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		flushPendingSave();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setRightOption(R.drawable.tab_add, addClickListener);
		setupDragListView();
		// onCreate has already run loadBlfMembers by now, which is why that method checks the
		// adapter for null.
		adapter = new BlfListAdapter(this, getActivity());
		listView.setAdapter(adapter);
	}
}
