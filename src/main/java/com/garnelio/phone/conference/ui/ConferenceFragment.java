/*
 * List of saved conferences, with a selection mode for deleting several at once. onCreate
 * registers a receiver for conference and contact change broadcasts and starts the first load on a
 * background pool through LoadConferencesTask. Long presses enter selection mode, with the pressed
 * row's id in selectedIds. The toolbar then offers select all or unselect all, and deletion goes
 * through a confirmation dialog. buildDisplayNames fills each conference's member names, caching
 * lookups by number in nameCache. The receiver is registered in onCreate and removed in onDestroy,
 * and the theme listener is added in onViewCreated and removed in onDestroyView.
 */
package com.garnelio.phone.conference.ui;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.view.OptionMenuItem;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceFragment extends ListFragment implements SettingsListener {
	SimpleOptionView optionView;
	ConferenceAdapter adapter;
	ProgressDialog progressDialog;
	LinearLayout progressContainer;
	TextView emptyView;
	private Toast toast;
	boolean loaded;
	boolean reloadPending;
	private AlertDialog deleteDialog;
	List<ConferenceInfo> conferences;
	/**
	 * Maps number to display name so each number is looked up once per fragment.
	 */
	Map<String,String> nameCache = new HashMap<String,String>();
	Handler handler = new ConferenceHandler(this);
	boolean selectionMode = false;
	

	/**
	 * Row ids of the conferences checked in selection mode.
	 */
	List<Long> selectedIds = new ArrayList<Long>();
	
	private BroadcastReceiver dataReceiver = new ConferenceChangeReceiver(this);

	// Sets the dialog's private mShowing flag through reflection.
	void setDialogShowing(DialogInterface dialog,boolean showing){
	    try {
            // Looks up the field on the dialog's direct superclass; failures are only printed.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, showing); 
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
	    
	   
	}
	
	
	
	
	public static void notifyDataChanged(Context context){
		// Sends the action that this fragment's receiver listens for, so other screens can trigger
		// a reload.
		context.sendBroadcast(new Intent("com.garnelio.phone.conference_data_changed"));
	}
	
	
	private void initViews(View view){
		emptyView = (TextView) view.findViewById(R.id.empty);
		emptyView.setText(R.string.select_conference_members);
		progressContainer = (LinearLayout) view.findViewById(R.id.progressContainer);
		progressContainer.setVisibility(View.VISIBLE);
		// The list shows emptyView whenever the adapter has no rows.
		getListView().setEmptyView(emptyView);
		
		optionView = (SimpleOptionView) view.findViewById(R.id.simple_option);
		optionView.setBackOption(false);

		optionView.setRightIcon(R.drawable.tab_add, new StartEmptyConferenceListener(this));
		adapter = new ConferenceAdapter(this);
		setListAdapter(adapter);
		
		getListView().setOnItemClickListener(new ConferenceItemClickListener(this));
		getListView().setOnItemLongClickListener(new ConferenceItemLongClickListener(this));
	}

	void openDetail(ConferenceInfo info){
		Intent intent = new Intent(getActivity(),ConferenceDetailActivity.class);
		intent.putExtra("conference", info);
		getActivity().startActivity(intent);
	}

	void setSelectionMode(boolean sel){
	    
	    setSelectionMode(sel, -1);
	}
	
	void setSelectionMode(boolean sel,long rowId){
		// Does nothing when the mode is unchanged, so selectedIds keeps its contents.
		if(sel != selectionMode){
		    
		    selectedIds.clear();
            // Passing -1 starts with nothing selected; a long press on row 7 starts with [7] and a
            // count of 1.
            if(rowId != -1){
                selectedIds.add(rowId);
            }
		    
			selectionMode = sel;
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			if(sel){
				// Entering the mode builds the toolbar with a select menu and the current
				// selection count; leaving it only turns the mode off.
				optionView.setSelectModeOptions(sel, new ToolbarSecondClickListener(this), new ToolbarFirstClickListener(this), buildSelectionMenu(), new SelectAllItemClickListener(this), selectedIds.size());
			}else{
				optionView.setSelectedMode(sel);
			}
		}
	}

	
	final void dismissProgressDialog(){
		Logger.d("ConferenceFragment","dimissProgressDialog");
		// Errors while dismissing are swallowed.
		try {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			
		}
	}
	
	void showToast(int resId){
		toast.setText(resId);
		toast.show();
	}
	
	
	
	void buildDisplayNames(ConferenceInfo c){
		List<ConferenceMember> lst = c.getMembers();
		if(lst != null && !lst.isEmpty()){
			StringBuffer sb = new StringBuffer();
			for(ConferenceMember m : lst){
				String number = m.getNumber();
				// On a cache hit the member's own display name is not set; only misses call
				// setDisplayName.
				String displayName = nameCache.get(number);
				if(TextUtils.isEmpty(displayName)){
					displayName = ContactsHelper.getNameByNumber(getActivity(), m.getNumber());
					// With no contact name, the number itself is shown and cached.
					if(TextUtils.isEmpty(displayName)){
						displayName = m.getNumber();
					}
					m.setDisplayName(displayName);
					nameCache.put(number, displayName);
				}
				sb.append(displayName + ",");
			}
			
			// Drops the trailing comma. Numbers 100 and 200, where only 100 has the contact "Ann",
			// give "Ann,200".
			sb.deleteCharAt(sb.length()-1);
			c.setDisplayNames(sb.toString());
		}
	}



	final List<OptionMenuItem> buildSelectionMenu(){
		List<OptionMenuItem> lst = new ArrayList<OptionMenuItem>();
		// When every row is selected the menu offers unselect all, otherwise select all.
		if(adapter.getCount() == selectedIds.size()){
			lst.add(new OptionMenuItem(1235, getResources().getString(R.string.unselect_all)));
		}else{
			lst.add(new OptionMenuItem(1234, getResources().getString(R.string.select_all)));
		}
		return lst;
	}
	
	final void confirmDelete(){
		// With nothing selected, a toast is shown instead of the dialog.
		if(selectedIds.size() > 0 ){
			deleteDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.delete).setMessage(R.string.delete_conferences_message).setPositiveButton(R.string.yes, new DeleteConfirmListener(this)).setNegativeButton(R.string.no, new NoOpClickListener(this)).create();
			deleteDialog.show();
		}else{
			showToast(R.string.noitem_selected);
		}
	}

	
	final void loadConferences(){
		// Once a load has started, further calls only record reloadPending instead of starting
		// another task.
		if(loaded){
			Logger.log("alredy load conference data");
			reloadPending = true;
		}else{
			loaded = true;
			ThreadPools.executeCached(new LoadConferencesTask(this));
		}
	}
	
	
    private void registerThemeListener() {
        BlfManager.addListener(this);
        if (optionView != null) {
            optionView.registerListener();
        }
    }

    private void unregisterThemeListener() { 
        BlfManager.removeListener(this);
        if (optionView != null) {
            optionView.unregisterListener();
        }
    }
	
	
	public ProgressDialog createProgressDialog(String title,String msg){
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}
	
	@Override
	public void onColorChanged(int mode) {
		// Only mode 0 refreshes the list.
		if (mode == 0) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public boolean consumeBackPress(){
		// Returns true when it leaves selection mode, so the host can skip its own back handling.
		if(selectionMode){
			setSelectionMode(false);
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		IntentFilter filter = new IntentFilter("com.garnelio.phone.conference_data_changed");
		filter.addAction("com.garnelio.contacts_data_changed");
		// Unregistered in onDestroy, which matches this onCreate registration.
		getActivity().registerReceiver(dataReceiver,filter);
		loadConferences();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.conference_fragment, null);
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(dataReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterThemeListener();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment closes any open delete dialog and leaves selection mode.
		if(hidden){
			if(deleteDialog != null && deleteDialog.isShowing()){
				deleteDialog.dismiss();
			}
			
			if(selectionMode){
				setSelectionMode(false);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
	
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are set up here rather than in onCreateView because initViews calls getListView,
		// which needs the created view.
		initViews(view);
		registerThemeListener();
	}
}
