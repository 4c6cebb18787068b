/*
 * Shows the call history of one number passed in the arguments, with call and message buttons per
 * number row and a top-bar menu to add or edit the contact or delete the history. onResume either
 * switches to ContactDetailFragment when the number belongs to a saved contact, or starts a
 * LoadTask and registers a call-log observer and a broadcast receiver; onPause removes both.
 * Change notifications from either source go through scheduleReload, which debounces them on
 * deleteHandler. Listener and runnable classes in the same package reach back through
 * package-private fields such as number, accountIndex, actionsEnabled, refreshCount and adapter.
 */
package com.garnelio.callhistory.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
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
import com.garnelio.common.CommonUtils;
import com.garnelio.common.DateTimeFormats;
import com.garnelio.common.StateDrawables;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.OptionMenuItem;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.common.view.SlidingPanelListener;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.contacts.ui.ContactDetailFragment;
import com.garnelio.contacts.ui.ContactsEditFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallHistoryDetailFragment extends Fragment implements
		SlidingPanelListener {
	/**
	 * Argument keys: number is required, account defaults to -1, and the local-history flag
	 * defaults to false.
	 */
	public static final String KEY_NUMBER = "number";
	public static final String KEY_NAME = "name";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_ISFROMLOCALHISTORY = "isfromlocalhistory";
	private static final String TAG = "CallHistoryDetailFragment";
	// Set in onCreate so the first onResume does not redirect to the contact detail
	private boolean skipResume;
	private LayoutInflater inflater;
	private View rootView;
	private ListView listView;
	private AlertDialog deleteDialog;
	private Toast toast;
	CallHistoryDetailAdapter adapter;
	/**
	 * Passed to callLogObserver, so its onChange calls are delivered through this handler's
	 * looper.
	 */
	private Handler handler = new Handler();
	/**
	 * The delayed RefreshRunnable not yet run, kept so the next notification can cancel it.
	 */
	private Runnable pendingRefresh;
	public static final int CALLHISTORY_DELETE_FINISHED = 1;
	/**
	 * How long the call and message buttons stay disabled after a tap.
	 */
	private static final int DELAY_MILLIS = 5000;
	private IntentFilter intentFilter;
	/**
	 * True from the registration at the end of onResume until the next onPause.
	 */
	private boolean receiversRegistered;
	SimpleOptionView topBar;
	private BroadcastReceiver changeReceiver = new CallHistoryReceiver(this);
	/**
	 * Stays -1 until onResume finds a matching contact. buildMenuItems and ItemClickListener test
	 * it against 0 to choose between edit and add.
	 */
	long contactId = -1;
	Context context;
	int accountIndex;
	String number;
	String name;
	/**
	 * Read by createNumberRow only when rows are bound, so a change shows only after the adapter
	 * rebinds.
	 */
	boolean actionsEnabled = true;
	/**
	 * Receives delete results and also runs the debounced reloads and the re-enable runnable.
	 */
	Handler deleteHandler = new DeleteHandler(this);
	/**
	 * Notifications counted since the last reload; it is reset at 20 and by RefreshRunnable.
	 */
	int refreshCount = 0;
	private boolean isFromLocalHistory;
	private ContentObserver callLogObserver = new CallLogObserver(this,
			handler);
	public CallHistoryDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		skipResume = true;
		context = getActivity();
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Bundle bundle = getArguments();
		if (bundle != null){
			number = bundle.getString(KEY_NUMBER);
			name = bundle.getString(KEY_NAME);
			// Defaults to -1 when absent. LoadTask later replaces it with the account of the first
			// record found.
			accountIndex = bundle.getInt(KEY_ACCOUNT, -1);
			isFromLocalHistory = bundle.getBoolean(KEY_ISFROMLOCALHISTORY, false);
		}

		// A missing or empty number ends creation with an exception, so KEY_NUMBER is mandatory.
		if (TextUtils.isEmpty(number)){
			throw new RuntimeException("Callhistory number not found");
		}
		intentFilter = new IntentFilter("com.app.softphone.callhistory_change");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Only number and name are read again here. accountIndex keeps any value LoadTask has
		// already set.
		Bundle bundle = getArguments();
		if (bundle != null) {
			number = bundle.getString(KEY_NUMBER);
			name = bundle.getString(KEY_NAME);
		}
		
		if (TextUtils.isEmpty(number)) {
			throw new RuntimeException("Callhistory number not found");
		}
		// An empty name falls back to the number.
		if (TextUtils.isEmpty(name)) {
			name = number;
		}
		rootView = inflater.inflate(R.layout.contact_detail_fragment, null);

		topBar = (SimpleOptionView) rootView.findViewById(R.id.topbar);
		topBar.setTitle(R.string.detail);
		topBar.setBackOption(true);
		// Runs after rootView is inflated; showMoreMenu returns early while rootView is null.
		showMoreMenu();
		listView = (ListView) rootView.findViewById(R.id.listview);
		adapter = new CallHistoryDetailAdapter(this, context);
		listView.setAdapter(adapter);
		// Added only for sliding hosts; onDestroyView removes it under the same check.
		if (getActivity() instanceof SlidingBaseActivity) {
			((SlidingBaseActivity) getActivity()).addPanelListener(this);
		}
		return rootView;
	}

	/**
	 * Builds three entries whose positions ItemClickListener relies on: 0 adds or edits the
	 * contact, 1 deletes, 2 cancels.
	 */
	private List<OptionMenuItem> buildMenuItems() {
		List<OptionMenuItem> menuItems = new ArrayList<OptionMenuItem>();
		CharSequence[] titles = context.getResources().getTextArray(
				R.array.callhistory_detail_menu_addtocontact);
		int[] icons = new int[] { R.drawable.contacts_detail_add_to_contacts,
				R.drawable.contacts_detail_more_trash,
				R.drawable.contacts_detail_more_cancel };
		if (contactId > 0) {
			titles = context.getResources().getTextArray(
					R.array.callhistory_detail_menu_editcontact);
			icons = new int[] { R.drawable.contacts_detail_more_edit,
					R.drawable.contacts_detail_more_trash,
					R.drawable.contacts_detail_more_cancel };
		}
		// If a title array's length differs from the three icons, the menu is left empty instead
		// of pairing titles with the wrong icons.
		if (titles != null && titles.length == icons.length) {
			for (int i = 0; i < titles.length; i++) {
				OptionMenuItem menuItem = new OptionMenuItem(-1, icons[i], titles[i]);
				menuItems.add(menuItem);
			}
		}
		return menuItems;
	}

	/**
	 * Does nothing unless the host is HomeActivity.
	 */
	void openContactEdit(long contactId) {
		Fragment fragment = null;
		if (getActivity() instanceof HomeActivity) {
			fragment = new ContactsEditFragment();
			Bundle bundle = new Bundle();
			bundle.putLong("contactId", contactId);
			fragment.setArguments(bundle);
			((HomeActivity) getActivity()).addFragment(fragment, true);
		}
	}

	void openNewSipContact(String sip){
		Fragment fragment = null;
		if (getActivity() instanceof HomeActivity) {
			fragment = new ContactsEditFragment();
			Bundle bundle = new Bundle();
			ArrayList<String> sips = new ArrayList<String>();
			sips.add(sip);
			// The number is passed as a one-element list under this exact key.
			bundle.putStringArrayList("NewSipAdress", sips);
			fragment.setArguments(bundle);
			((HomeActivity) getActivity()).addFragment(fragment, true);
		}
	}
	
	final void confirmDelete(String number) {
		// Kept in a field so onStop can dismiss it.
		deleteDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.delete_callhistory)
				.setMessage(R.string.delete_callhistory_message)
				.setPositiveButton(R.string.yes, new DeleteClickListener(this, number))
				.setNegativeButton(R.string.no, new CancelClickListener(this)).create();
		deleteDialog.show();
	}
	
	private void showMoreMenu() {
		if (rootView == null) {
			return;
		}
		topBar.setRightMenu(true, buildMenuItems(), new ItemClickListener(this));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (hidden) {
			topBar.dismissPopup();
		}
	}

	final View createNumberRow(String number) {
		View view = inflater.inflate(R.layout.callhistory_detail_number_item,
				null);
		TextView numberText = (TextView) view.findViewById(R.id.number);
		ImageView btnCall = (ImageView) view.findViewById(R.id.callbtn);
		ImageLoader.getInstance().setImage(btnCall, StateDrawables.createThemeStateDrawable(context, R.drawable.tab_call));

		ImageView btnMessage = (ImageView) view.findViewById(R.id.messagebtn);
		// These values are not dialable, so both buttons are hidden. -1 and -2 show the
		// unknown-number text, while anonymous is shown as is.
		if ("anonymous".equals(number) || "-1".equals(number)
				|| "-2".equals(number)) {
			if ("-1".equals(number) || "-2".equals(number)) {
				numberText.setText(R.string.unknown_number);
			} else {
				numberText.setText(number);
			}
			btnCall.setVisibility(View.GONE);
			btnMessage.setVisibility(View.GONE);
		} else {
			numberText.setText(number);
			// The message button is hidden for local history.
			if (isFromLocalHistory) {
				btnMessage.setVisibility(View.GONE);
			} else {
				btnMessage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().setImage(btnMessage, StateDrawables.createThemeStateDrawable(context, R.drawable.detail_messages));
				btnMessage.setEnabled(actionsEnabled);
				btnMessage.setOnClickListener(new MessageClickListener(this, number));
			}
			// The enabled state is copied from actionsEnabled at bind time.
			btnCall.setEnabled(actionsEnabled);
			btnCall.setOnClickListener(new CallClickListener(this, number));
		}
		View divider = view.findViewById(R.id.dividerline);
		// The divider is always hidden in number rows.
		divider.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		if (receiversRegistered) {
			getActivity().getContentResolver().unregisterContentObserver(
					callLogObserver);
			getActivity().unregisterReceiver(changeReceiver);
			receiversRegistered = false;
		}
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		// Buttons are re-enabled on every resume without waiting for EnableRunnable.
		actionsEnabled = true;
		// The contact lookup is skipped on the first resume after onCreate and for unknown
		// numbers; both cases fall through to loading. On a later resume, a number that has since
		// been saved as a contact switches to ContactDetailFragment instead.
		if (skipResume || "-1".equals(number) || "-2".equals(number)) {
			skipResume = false;
		} else {
			Map<String, Object> contact = null;
			contact = ContactsHelper.lookupContactByNumber(getActivity(),
					number);
			if (contact != null) {
				Long foundId = (Long) contact.get("contact_id");
				if (foundId != null && foundId > 0) {
					contactId = foundId;
					Fragment fragment = new ContactDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putLong("contactId",
							contactId);
					bundle.putString("number", number);
					fragment.setArguments(bundle);
					// If the switch succeeds, return before registering the observer and receiver.
					// onPause unregisters them only if they were registered.
					if (((HomeActivity) getActivity()).switchFragment(this,
							fragment)) {
						return;
					}
				}
			}
		}
		Log.i(TAG, "CallHistoryLoader");
		// Also reached when no contact matches or switchFragment returns false.
		new LoadTask(this).execute(number);
		
		getActivity().getContentResolver().registerContentObserver(
				CallLog.Calls.CONTENT_URI, true, callLogObserver);
		getActivity().registerReceiver(changeReceiver, intentFilter);
		receiversRegistered = true;
	}
	
	// Debounces change notifications; every 20th one reloads at once
	final void scheduleReload() {
		refreshCount++;
		// Cancelling the previous delayed refresh means a burst of notifications arriving under
		// 1.5 s apart yields one reload, 1.5 s after the last of them.
		if (pendingRefresh != null) {
			deleteHandler.removeCallbacks(pendingRefresh);
			pendingRefresh = null;
		}
		// Example: with 20 rapid notifications, the first 19 each push the delayed refresh back.
		// The 20th cancels it, posts ReloadRunnable at once and resets the count, so a steady
		// stream still reloads at least once every 20 notifications.
		if (refreshCount == 20) {
			Runnable action = new ReloadRunnable(this);
			deleteHandler.post(action);
			refreshCount = 0;
		} else {
			pendingRefresh = new RefreshRunnable(this);
			deleteHandler.postDelayed(pendingRefresh, 1500L);
		}
	}

	/**
	 * A null record leaves the view unchanged.
	 */
	final void bindRecordRow(View view, CallHistoryRecord record, boolean first) {
		if (record != null) {
			TextView timeText = (TextView) view.findViewById(R.id.time);
			TextView durationText = (TextView) view
					.findViewById(R.id.duration_time);
			ImageView ico = (ImageView) view.findViewById(R.id.call_type);
			TextView numberText = (TextView) view.findViewById(R.id.number);
			timeText.setText(DateTimeFormats.formatDateTime(context,
					record.getDate()));
			String number = record.getNumber();
			if ("-1".equals(number) || "-2".equals(number)) {
				numberText.setText(R.string.unknown_number);
			} else {
				numberText.setText(record.getNumber());
			}
			// A zero duration is shown as 00:00 instead of being formatted.
			if(record.getDuration()!=0) {
				durationText.setText(DateTimeFormats.formatDuration(record
						.getDuration()));
			}else{
				durationText.setText("00:00");
			}
			int type = record.getCallType();
			// Same icon mapping as CallHistoryRecord.toMap, with calling as the fallback.
			if (type == CallLog.Calls.OUTGOING_TYPE) {
				ico.setImageResource(R.drawable.calling);
			} else if (type == CallLog.Calls.INCOMING_TYPE) {
				ico.setImageResource(R.drawable.ringing);
			} else if (type == CallLog.Calls.MISSED_TYPE) {
				ico.setImageResource(R.drawable.miss_call);
			} else {
				ico.setImageResource(R.drawable.calling);
			}
			View divider = view.findViewById(R.id.dividerline);
			// Only the row flagged as first shows its divider.
			if (first) {
				divider.setVisibility(View.VISIBLE);
			} else {
				divider.setVisibility(View.GONE);
			}
		}

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getActivity() instanceof SlidingBaseActivity) {
			((SlidingBaseActivity) getActivity()).removePanelListener(this);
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
	
	final void showToast(int messageRes){
		toast.setText(messageRes);
		toast.show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		CommonUtils.resetLastClickTime();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
		// Dismissed so the confirmation does not stay open after the fragment stops.
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		CommonUtils.resetLastClickTime();
	}
	
	/**
	 * notifyDataSetChanged rebinds the rows so the buttons pick up the false value. Each call
	 * posts its own EnableRunnable, and the earliest one re-enables the buttons.
	 */
	final void disableActionsTemporarily(){
		actionsEnabled = false;
		adapter.notifyDataSetChanged();
		deleteHandler.postDelayed(new EnableRunnable(this), DELAY_MILLIS);
	}
}
