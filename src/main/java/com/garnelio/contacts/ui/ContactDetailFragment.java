/*
 * Shows one contact's details, keyed by a contactId from the fragment arguments that must be zero
 * or more, or creation throws. The contact's data is loaded through a single loader id, reloaded
 * in onResume and after bursts of clicks, and call-log and broadcast listeners are registered in
 * onResume and removed in onPause. Helper methods bind phone/SIP number rows and call-history rows
 * and check the shared actionsEnabled flag. The top-bar menu is built from a string array paired
 * with an icon table, and delete actions go through confirmation dialogs whose handle is kept so
 * onStop can close them.
 */
package com.garnelio.contacts.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.SlidingBaseActivity;
import com.garnelio.callhistory.model.CallHistoryRecord;
import com.garnelio.common.DateTimeFormats;
import com.garnelio.common.Logger;
import com.garnelio.common.PhoneNumberFormatter;
import com.garnelio.common.StateDrawables;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.OptionMenuItem;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.common.view.SlidingPanelListener;
import com.garnelio.contacts.dialpad.ContactsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactDetailFragment extends Fragment implements SlidingPanelListener{

	Context context;
	SimpleOptionView topBar;
	private ListView listView;
	private Toast toast;
	
	
	ContactDetailAdapter detailAdapter;
	
	long contactId = -1;
	
	String phoneNumber;
	
	int accountId = -1;
	
	boolean starred = false;
	
	long lastCallId;
	
	String lookupNumber;
	
	String mimeType;
	
	int clickCount = 0;
	private Runnable refreshTask;
	
	private View rootView;
	
	private AlertDialog deleteDialog;
	
	/**
	 * Debounces reloads: each click cancels any pending refresh and schedules a new one 1500 ms
	 * later, so a run of quick clicks reloads once after the last. On the 20th counted click the
	 * reload runs at once and the counter resets, so clicks 1 to 19 keep pushing the reload back
	 * and click 20 forces it.
	 */
	final void registerClick(){
		clickCount++;
		if(refreshTask != null){
			uiHandler.removeCallbacks(refreshTask);
			refreshTask = null;
		}
		if(clickCount == 20){
			reloadLoader();
			clickCount = 0;
		}else{
			refreshTask = new DelayedReloadRunnable(this);
			uiHandler.postDelayed(refreshTask, 1500);
		}
	}
	
	/**
	 * Reuses the one Toast made in onCreate, so this must not run before onCreate; repeated calls
	 * replace the text instead of queuing new toasts.
	 */
	void showToast(int resId){
		toast.setText(resId);
		toast.show();
	}
	
	/**
	 * Does nothing unless the host is a HomeActivity; the id travels to the edit fragment under
	 * the "contactId" argument key.
	 */
	void openEditor(long contactId){
		if(getActivity() instanceof HomeActivity){
			ContactsEditFragment fragment = new ContactsEditFragment();
			Bundle bundle = new Bundle();
			bundle.putLong("contactId", contactId);
			fragment.setArguments(bundle);
			HomeActivity homeAcitivty = (HomeActivity)getActivity();
			homeAcitivty.addFragment(fragment, true);
		}
	}
	
	Handler uiHandler = new ContactDetailHandler(this);
	
	/**
	 * Positions in the contacts_detail_menu array: the star entry is hidden when the contact is
	 * already starred, and the unstar entry is hidden when it is not.
	 */
	private static final int CALL_HISTORY_STAR = 3;
	private static final int CALL_HISTORY_UNSTAR = 4;
	
	/**
	 * Loader id shared by reloadLoader and onDestroyView; both must use the same value.
	 */
	private static final int UPDATE_LOADER = 1025698;
	
	/**
	 * Touches the LoaderManager only while the fragment is added. An existing loader is restarted
	 * so its old result is dropped and a fresh load runs; otherwise the loader is created with
	 * initLoader.
	 */
	final void reloadLoader(){
		if(isAdded()){
			if(getLoaderManager().getLoader(UPDATE_LOADER) != null){
				Logger.log("ContactDetailFragment", "restartLoader");
				getLoaderManager().restartLoader(UPDATE_LOADER, null, loaderCallbacks);
			}else{
				Logger.log("ContactDetailFragment", "initLoader");
				getLoaderManager().initLoader(UPDATE_LOADER, null, loaderCallbacks);
			}
		}
	}
	
	private IntentFilter callHistoryFilter;
	private BroadcastReceiver callHistoryReceiver = new CallHistoryChangeReceiver(this);
	
	/**
	 * The dialog is kept in deleteDialog so onStop can dismiss it; the positive button's listener
	 * is given the id to delete.
	 */
	final void confirmDeleteContact(long contactId){
		deleteDialog = new AlertDialog.Builder(getActivity())
		.setTitle(R.string.delete_contact)
		.setMessage(R.string.delete_contact_message)
		.setPositiveButton(R.string.yes, new DeleteContactClickListener(this, contactId))
		.setNegativeButton(R.string.no, new NoOpDialogClickListener(this))
		.create();
		deleteDialog.show();
	}
	
	
	final void confirmDeleteCallHistory(){
		deleteDialog = new AlertDialog.Builder(getActivity())
		.setTitle(R.string.delete_callhistory)
		.setMessage(R.string.delete_callhistory_message)
		.setPositiveButton(R.string.yes, new DeleteCallHistoryClickListener(this))
		.setNegativeButton(R.string.no, new CancelDialogClickListener(this))
		.create();
		deleteDialog.show();
	}
	
	/**
	 * Runs the update on the shared cached thread pool, off the UI thread.
	 */
	final void deleteContactInBackground(long contactId){
		ThreadPools.executeCached(new ContactDetailUpdateRunnable(this, contactId));
	}
	
	/**
	 * Returns an empty list unless the array has exactly as many entries as the six icons.
	 * Otherwise one of the star/unstar entries is skipped: with starred true index 3 is dropped,
	 * with false index 4, giving five items either way.
	 */
	final List<OptionMenuItem> buildMenuItems(){

		List<OptionMenuItem> menuItems = new ArrayList<OptionMenuItem>();
		CharSequence[] details_items = context.getResources().getTextArray(R.array.contacts_detail_menu);
		int[] icons = {R.drawable.contacts_detail_more_edit, R.drawable.contacts_detail_more_trash, 
				R.drawable.contacts_detail_more_trash, R.drawable.contacts_detail_more_star, R.drawable.contacts_detail_more_star,  R.drawable.contacts_detail_more_cancel};
		if(details_items == null || details_items.length != icons.length){
			return menuItems;
		}
		
		for(int i=0;i<details_items.length;i++){
			if(starred && i == CALL_HISTORY_STAR){
				continue;
			}
			if(!starred && i == CALL_HISTORY_UNSTAR){
				continue;
			}
			menuItems.add(new OptionMenuItem(-1, icons[i], details_items[i]));
		}
		return menuItems;
	}
	
	/**
	 * popBackStackImmediate can throw IllegalStateException once state is saved, so any exception
	 * is caught and printed instead of crashing.
	 */
	final void onBackPressed(){
		Logger.log("ContactDetailFragment", "onBackPressed");
		if(isAdded()){
			try{
				getFragmentManager().popBackStackImmediate();
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			Logger.log("ContactDetailFragment", "onBackPressed isAdded = false");
		}
	}
	
	/**
	 * Read by bindNumberRow to enable or disable the call and message buttons.
	 */
	boolean actionsEnabled = true;
	
	/**
	 * Disables the action buttons, rebinds the list so rows pick up the flag, and schedules
	 * EnableCallRunnable after 5000 ms; onResume also sets the flag back to true.
	 */
	final void lockActionsTemporarily(){
		actionsEnabled = false;
		detailAdapter.notifyDataSetChanged();
		uiHandler.postDelayed(new EnableCallRunnable(this), 5 * 1000);
	}
	

	/**
	 * A null argument bundle leaves contactId at -1 and throws, so the later getArguments calls
	 * here run only with a bundle present. When opened from the dial view, ContactDetailLoader
	 * also starts on the cached pool.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log("ContactDetailFragment", "onCreate");
		super.onCreate(savedInstanceState);
		context = getActivity();
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		if(getArguments() != null){
			contactId = getArguments().getLong("contactId", -1);
		}
		if(contactId < 0){
		 throw new RuntimeException("ContactId not found");
		}
		
		starred = getArguments().getBoolean("starred", false);
		boolean fromDialView = getArguments().getBoolean("fromdialview", false);
		
		if(fromDialView){
			ThreadPools.executeCached(new ContactDetailLoader(this));
		}
		
		callHistoryFilter = new IntentFilter("com.app.softphone.callhistory_change");
	}

	/**
	 * Reads the id again with the same check, then the number and account (-1 when absent). The
	 * menu is built from the starred value read in onCreate.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contential, Bundle savedInstanceState) {
		
		if(getArguments() != null){
			contactId = getArguments().getLong("contactId", -1);
		}
		if(contactId < 0){
		 throw new RuntimeException("ContactId not found");
		}
		phoneNumber = getArguments().getString("number"); 
		
		accountId = getArguments().getInt("account", -1);
		
		rootView = inflater.inflate(R.layout.contact_detail_fragment, null);
		topBar = (SimpleOptionView)rootView.findViewById(R.id.topbar);
		topBar.setTitle(R.string.detail);
		topBar.setBackOption(true);
		topBar.setRightMenu(true, buildMenuItems(), new ContactDetailItemClickListener(this));
		
		listView = (ListView)rootView.findViewById(R.id.listview);
		detailAdapter = new ContactDetailAdapter(this,context);
		listView.setAdapter(detailAdapter);
		
		// Paired with removePanelListener in onDestroyView.
		if(getActivity() instanceof SlidingBaseActivity){
			((SlidingBaseActivity)getActivity()).addPanelListener(this);
		}
		return rootView;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("ContactDetailFragment", "onDestroy:");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.log("ContactDetailFragment", "onDestroyView:");
		if(getActivity() instanceof SlidingBaseActivity){
			((SlidingBaseActivity)getActivity()).removePanelListener(this);
		}
		// Destroying the loader here means the next reloadLoader after the view is recreated takes
		// the initLoader path.
		getLoaderManager().destroyLoader(UPDATE_LOADER);
	}



	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.log("ContactDetailFragment", "onHiddenChanged:" + hidden);
		if(hidden){
			topBar.dismissPopup();
		}
	}


	@Override
	public void onPanelClosed(View panel) {
	}


	@Override
	public void onPanelOpened(View panel) {
		topBar.dismissPopup();
	}


	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		
	}

	/**
	 * Removes the observer and receiver added in onResume; the two methods must stay paired,
	 * because unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Logger.log("ContactDetailFragment", "onPause:");
		getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
		getActivity().unregisterReceiver(callHistoryReceiver);
	}

	/**
	 * Re-enables actions, reloads the data, and watches the call-log URI including descendant
	 * URIs.
	 */
	@Override
	public void onResume() {
		Logger.log("ContactDetailFragment", "onResume");
		super.onResume();
		actionsEnabled = true;
		reloadLoader();
		getActivity().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
		getActivity().registerReceiver(callHistoryReceiver, callHistoryFilter);
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Closes any open delete dialog so it does not outlive the visible fragment.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Logger.log("ContactDetailFragment", "onStop:");
		if(deleteDialog != null && deleteDialog.isShowing()){
			deleteDialog.dismiss();
		}
	}

	Set<String> seenNumbers = new HashSet<String>();
	
	/**
	 * A zero duration shows as "00:00"; any call type other than outgoing, incoming or missed
	 * falls back to the outgoing icon.
	 */
	void bindCallHistoryRow(View view, CallHistoryRecord entry, boolean showDivider){
		
		TextView time_view = (TextView)view.findViewById(R.id.time);
		TextView duration_view = (TextView)view.findViewById(R.id.duration_time);
		ImageView callType = (ImageView)view.findViewById(R.id.call_type);
		TextView number_view = (TextView)view.findViewById(R.id.number);
		time_view.setText(DateTimeFormats.formatDateTime(context, entry.getDate()));
		number_view.setText(entry.getNumber());
		duration_view.setText(entry.getDuration() == 0 ? "00:00" :
			DateTimeFormats.formatDuration(entry.getDuration()));
		//--- modiy CallType
		int entryCallType = entry.getCallType();
		if(entryCallType == Calls.OUTGOING_TYPE){
			callType.setImageResource(R.drawable.calling);
		}else if(entryCallType == Calls.INCOMING_TYPE){
			callType.setImageResource(R.drawable.ringing);
		}else if(entryCallType == Calls.MISSED_TYPE){
			callType.setImageResource(R.drawable.miss_call);
		}else{
			callType.setImageResource(R.drawable.calling);
		}
		
		//--modify dividerline status
		view.findViewById(R.id.dividerline).setVisibility(showDivider ? View.VISIBLE :  View.GONE);
	}
	
	/**
	 * The number turns red when it equals phoneNumber exactly or after both pass through
	 * stripFormatting. Phone rows hide the message button; SIP rows show it only for non-empty
	 * data; for any other MIME type its visibility is left unchanged.
	 */
	void bindNumberRow(View view , NumberItem item, boolean showDivider){
		TextView number_type_view = (TextView)view.findViewById(R.id.number_type);
		TextView number_view = (TextView)view.findViewById(R.id.number);
		
		ImageView call_btn = (ImageView)view.findViewById(R.id.callbtn);
		ImageLoader.getInstance().setDrawable(call_btn, StateDrawables.createThemeStateDrawable(context, R.drawable.tab_call));
		
		ImageView message_btn = (ImageView)view.findViewById(R.id.messagebtn);
		String mimeType = item.getMimeType();
		// A null data value is treated as an empty string, which also hides the call button below.
		String data = item.getData() == null ? "" : item.getData().trim();
		number_view.setText(data);
		
		String normalizedData = PhoneNumberFormatter.stripFormatting(data);
		String normalizedPhoneNumber = PhoneNumberFormatter.stripFormatting(phoneNumber);
		
		if(data.equals(phoneNumber) || normalizedData.equals(normalizedPhoneNumber)){
			number_view.setTextColor(Color.RED);
		}
		
		if(Phone.CONTENT_ITEM_TYPE.equals(mimeType)){
			message_btn.setVisibility(View.GONE);
			int type = item.getType();
			// Type 0 is Phone.TYPE_CUSTOM, so the row shows the user's own label instead of a
			// looked-up type name.
			if(type == 0){
				number_type_view.setText(item.getLabel());
			}else{
				number_type_view.setText(ContactsHelper.findContactType(Integer.valueOf(type)).getLabel(context));
			}
		}else if(SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)){
			number_type_view.setText(R.string.sip);
			
			if(!TextUtils.isEmpty(data)){
				message_btn.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().setDrawable(message_btn, StateDrawables.createThemeStateDrawable(context, R.drawable.detail_messages));
				message_btn.setEnabled(actionsEnabled);
				message_btn.setOnClickListener(new MessageClickListener(this, data));
			}else{
				message_btn.setVisibility(View.GONE);
			}
		}
		
		// Click listeners capture the trimmed data, and enabled state follows actionsEnabled at
		// bind time, so a rebind is needed to reflect changes.
		if(!TextUtils.isEmpty(data)){
			call_btn.setVisibility(View.VISIBLE);
			call_btn.setEnabled(actionsEnabled);
			call_btn.setOnClickListener(new CallClickListener(this, data));
		}else{
			call_btn.setVisibility(View.GONE);
		}
		
		//--modify dividerline status
		view.findViewById(R.id.dividerline).setVisibility(showDivider ? View.VISIBLE :  View.GONE);
	}
	
	/**
	 * Only a comma counts. The text is trimmed first, so whitespace-only input returns false; on a
	 * match a toast is shown and true is returned.
	 */
	boolean hasSpecialCharacters(String text){
		if(!TextUtils.isEmpty(text) && text.trim().contains(",")){
			showToast(R.string.special_characters);
			return true;
		}
		return false;
	}
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ContactDetailLoaderCallbacks(this);
	
	/**
	 * Created on the thread that constructs the fragment; the call-log observer delivers its
	 * change callbacks through this handler.
	 */
	private Handler handler = new Handler();
	private ContentObserver callLogObserver = new ContactChangeObserver(this, handler);
}
