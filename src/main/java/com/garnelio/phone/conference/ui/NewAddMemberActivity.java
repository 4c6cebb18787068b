/*
 * Lets the user pick conference members from a match list of typed numbers, existing calls and
 * contacts, and shows each pick as a removable chip above the list. A tap on a list row toggles a
 * ConferenceMember in memberList; the list is bounded by seatLimit, and numbers and contacts must
 * first pass a dial-plan check on the default account. The add button either returns the selection
 * as the activity result or, with direct_add, makes sure a conference exists, checks for idle
 * lines and adds the members through DialUtils. Contacts load through a runnable on a cached pool.
 * A contacts ContentObserver and a receiver for call-history, line-status and account broadcasts
 * are registered in onCreate and removed in onDestroy.
 */
package com.garnelio.phone.conference.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.BaseActivity;
import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.PhoneNumberFormatter;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.DialPlan;
import com.garnelio.phone.base.DialPlanStateValue;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.manager.CallState;
import com.garnelio.phone.manager.DialUtils;
import com.garnelio.phone.ui.AddressText;
import com.garnelio.phone.ui.DigitInputHandler;
import com.garnelio.phone.ui.Numpad;
import com.garnelio.settings.PhoneSettings;
import com.garnelio.settings.Settings2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewAddMemberActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	public void onClick(View v) {
		// Any click sets locked, even a click on a view other than addButton. Only onResume and
		// the busy-lines path clear it, so repeated taps cannot add members twice.
		if (locked) {
			Logger.log("lock click");
			return;
		}
		locked = true;
		if (v == addButton) {
			// When not adding directly, a copy of the selection goes back to the caller as an
			// ArrayList extra. seat_id is included only when a specific seat was requested.
			if (!directAdd) {
				Logger.log("add member to conference recorder");
				Intent intent = new Intent();
				intent.putExtra("result",
						new ArrayList<ConferenceMember>(memberList));
				if (seatId != -1) {
					intent.putExtra("seat_id", seatId);
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Logger.log("add member to conference started");
				// With no current conference, a new one is created under the localized default
				// name before any member is added.
				if (ConferenceManager.getInstance().getConference() == null) {
					Logger.log("AddMemberActivity",
							" DirectAdd member but CurrentConference null then add new entity");
					ConferenceInfo newConference = new ConferenceInfo();
					newConference.setConferenceName(getResources().getString(
							R.string.new_conf));
					ConferenceManager.getInstance()
							.setConferenceInfo(newConference);
				}

				if (!memberList.isEmpty()) {
					// Every member without an existing call needs an idle line. Example: 2 idle
					// lines and 3 picked contacts with no call gives 2 < 3, so a toast shows and
					// the activity stays open and unlocked.
					int linAvailCount = LineStatusManager.getInstance()
							.countIdleLines();
					int newLinsCount = 0;
					for (ConferenceMember aMember : memberList) {
						// Numbers are rewritten in place here, even when the line check below then
						// stops the add.
						aMember.setNumber(resolveNumber(aMember));
						if (aMember.getAccount() == null) {
							newLinsCount++;
						}
					}

					if (linAvailCount < newLinsCount) {
						showToast(R.string.all_lines_busy);
						locked = false;
						return;
					}
					DialUtils.addMembersToConference(NewAddMemberActivity.this,
							memberList, seatId, true, false, false);
				} else {
					Logger.log("AddMemberActivity", "mMemberList empty");
				}
				// finish also runs when the list is empty, so nothing is added in that case.
				finish();
			}
		}
	}

	private void showToast(int aResId) {
		toast.setText(aResId);
		toast.show();
	}

	/**
	 * Created together with the activity, so it is bound to the Looper of the thread that creates
	 * the activity.
	 */
	Handler handler2 = new ContactLoadHandler(this);

	private void setShowSoftInput(EditText editText, boolean visible) {
		// TYPE_NULL stops text entry from the keyboard. On API levels above 10,
		// setShowSoftInputOnFocus is looked up by reflection, and any failure is only printed,
		// leaving just the input type change.
		editText.setInputType(visible ? InputType.TYPE_CLASS_TEXT
				: InputType.TYPE_NULL);
		if (Build.VERSION.SDK_INT > 10) {
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(editText, visible);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hiding the pad also hides the soft keyboard first. The address field then gets TYPE_NULL,
	 * and while the pad is shown it gets text input.
	 */
	void setNumpadVisible(boolean visible) {
		if (!visible) {
			hideKeyboard5();
		}
		numpad.setVisibility(visible ? View.VISIBLE : View.GONE);
		setShowSoftInput(addressText, visible);
	}

	/**
	 * A number is valid only if it is non-empty, an account is chosen, and the dial plan returns
	 * state 1 or 2 for the full number length. A null result counts as invalid.
	 */
	private boolean isDialPlanValid(String number) {
		if (TextUtils.isEmpty(number) || accountId == -1) {
			return false;
		}
		DialPlanStateValue value = DialPlan.instance().dialPlanCheck(accountId,
				number, number.length(),
				PhoneSettings.getInstance().getRuleEnabled(accountId));
		if (value != null
				&& (value.mState == 2 || value.mState == 1)) {
			return true;
		}
		return false;
	}

	/**
	 * For a member without a call, the number is checked against the dial plan for the id from
	 * getSeat. On state 1 or 2 with a non-blank mDtmfReplaced, the trimmed replacement is
	 * returned. In every other case, including members with a call, the stored number is returned.
	 */
	public String resolveNumber(ConferenceMember member) {
		String number = member.getNumber();
		CallInfo callInfo = member.getAccount();
		if (callInfo == null) {
			int id = member.getSeat();
			DialPlanStateValue value = DialPlan.instance().dialPlanCheck(id,
					number, number.length(),
					PhoneSettings.getInstance().getRuleEnabled(id));
			if (value != null
					&& (value.mState == 2 || value.mState == 1)
					&& value.mDtmfReplaced != null
					&& !TextUtils.isEmpty(value.mDtmfReplaced.trim())) {
				number = value.mDtmfReplaced.trim();
			}
		}
		return number;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a default account or an adapter, a tap only shows a toast.
		if (accountId == -1 || adapter == null) {
			showToast(R.string.check_account_toast);
			return;
		}
		// A row is a CharSequence for a typed number, a CallInfo for an existing call, or
		// otherwise a contact map with id, contacts_number and contacts_name. Tapping a row that
		// is already picked removes it.
		Object item = adapter.getItem(position);
		if (item instanceof CharSequence) {
			String number = item.toString();
			ConferenceMember found2 = findMemberByNumber(number);
			if (found2 == null) {
				// seatLimit > size admits one more member. When a specific seat was given,
				// seatLimit is 1, so a second pick shows the seat tip instead of the
				// full-conference toast.
				if (seatLimit > memberList.size()) {
					if (isDialPlanValid(number)) {

						// A typed number is also used as its display name, and the address field
						// is cleared after it is added.
						memberList.add(new ConferenceMember(number, number,
								accountId));
						refreshSelected();
						addressText.setText("");
						adapter.notifyDataSetChanged();
					} else {
						showToast(R.string.dialplan_notmatch);
					}
				} else {
					if (seatId == -1) {
						showToast(R.string.confrence_full);
					} else {
						showToast(R.string.conf_add_seat_tip);
					}
				}
			} else {
				memberList.remove(found2);
				refreshSelected();
				adapter.notifyDataSetChanged();
			}
		} else if (item instanceof CallInfo) {
			CallInfo aCallInfo = (CallInfo) item;
			ConferenceMember found = findMemberByAccount(aCallInfo);
			if (found == null) {
				if (seatLimit > memberList.size()) {
					// Existing calls skip the dial-plan check.
					memberList.add(new ConferenceMember(aCallInfo));
					refreshSelected();
					adapter.notifyDataSetChanged();
				} else {
					if (seatId == -1) {
						showToast(R.string.confrence_full);
					} else {
						showToast(R.string.conf_add_seat_tip);
					}
				}
			} else {
				memberList.remove(found);
				refreshSelected();
				adapter.notifyDataSetChanged();
			}
		} else {
			Map<String, Object> contact = (Map<String, Object>) item;
			Long contactId = (Long) contact.get("id");
			ConferenceMember found = findMemberById(contactId);
			if (found == null) {
				if (seatLimit > memberList.size()) {
					String number = (String) contact.get("contacts_number");
					// Formatting is stripped, and the number is cut to maxNumberLength (32) before
					// the dial-plan check. For example, a 40-digit entry is checked and stored as
					// its first 32 digits.
					number = PhoneNumberFormatter.stripFormatting(number);
					if (!TextUtils.isEmpty(number)
							&& number.length() > maxNumberLength) {
						number = number.substring(0, maxNumberLength);
					}
					String name = (String) contact.get("contacts_name");

					if (isDialPlanValid(number)) {
						memberList.add(new ConferenceMember(contactId.longValue(), name,
								number, accountId));
						refreshSelected();
						adapter.notifyDataSetChanged();
					} else {
						showToast(R.string.dialplan_notmatch);
					}
				} else {
					if (seatId == -1) {
						showToast(R.string.confrence_full);
					} else {
						showToast(R.string.conf_add_seat_tip);
					}
				}
			} else {
				memberList.remove(found);
				refreshSelected();
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * An id of 0 or below never matches, so such members are found only by number or by call.
	 */
	ConferenceMember findMemberById(long id) {
		if (id > 0) {
			for (ConferenceMember member : memberList) {
				if (member.getMemberId() == id) {
					return member;
				}
			}
		}
		return null;
	}

	ConferenceMember findMemberByNumber(String number) {
		if (!TextUtils.isEmpty(number)) {
			for (ConferenceMember member : memberList) {
				// Only members with id -1 are compared, so a typed number equal to a picked
				// contact's number is still added as a separate member.
				if (member.getMemberId() == -1
						&& TextUtils.equals(number, member.getNumber())) {
					return member;
				}
			}
		}
		return null;
	}

	ConferenceMember findMemberByAccount(CallInfo aCallInfo) {
		if (aCallInfo != null) {
			for (ConferenceMember member : memberList) {
				// Members are compared by reference, not with equals.
				if (member.getAccount() == aCallInfo) {
					return member;
				}
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		Intent intent = getIntent();
		directAdd = intent.getBooleanExtra("direct_add", false);
		// A seat_id of -1 means no specific seat was requested.
		seatId = intent.getIntExtra("seat_id", -1);
		changeTempActivityShowState = intent.getBooleanExtra(
				"change_temp_activity_show_state", false);
		setContentView(R.layout.new_add_conference_member);
		titleBar = (SimpleOptionView) findViewById(R.id.simple_option);
		titleBar.setTitle(R.string.add_conference_member);
		titleBar.setBackOption(true);
		accountStatusView = getLayoutInflater().inflate(
				R.layout.account_register_status, null);
		accountNameView = (TextView) accountStatusView
				.findViewById(R.id.defaultaccountname);
		accountStatusIcon = (ImageView) accountStatusView
				.findViewById(R.id.registerstatusicon);
		titleBar.setRightCustomeView(accountStatusView);

		addButton = (Button) findViewById(R.id.addmemberbtn);
		addButton.setOnClickListener(this);

		// The default account, or -1 when there is none, which blocks list taps in onItemClick.
		accountId = AccountManager.getInstance().getDefaultAccountId(this, -1);
		initAccountStatus(accountId);

		adapter = new ContactMatchAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		int theme = Settings2.ThemeSettings.getTheme(this);
		listView.setSelector(DrawableUtils.createColorDrawable(this, theme));

		listView.setOnTouchListener(new TouchDismissListener(this, this));

		selectedLayout = (LinearLayout) findViewById(R.id.selected_layout);
		emptyView = (TextView) getLayoutInflater().inflate(
				R.layout.conference_limit_text, null);
		refreshSelected();
		// Without a seat, direct adds are limited by the conference's free seats, and other
		// callers by member_limit (6 if absent). A specific seat allows exactly one member.
		if (seatId == -1) {
			if (directAdd) {
				seatLimit = ConferenceManager.getInstance()
						.freeSeatCount();
			} else {
				seatLimit = intent.getIntExtra("member_limit", 6);
			}
			emptyView.setText(getString(R.string.conf_top_text_tip, seatLimit));
		} else {
			seatLimit = 1;
			emptyView.setText(R.string.conf_add_seat_tip);
		}

		addressText = (AddressText) findViewById(R.id.Adress);
		addressText.setOnClickListener(new AddressClickListener(this));

		addressText.addTextChangedListener(new AddressTextWatcher(this));

		ImageView delete = (ImageView) findViewById(R.id.Erase);
		LinearLayout deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
		deleteLayout.setOnClickListener(new ImageButtonClickListener(this, delete));

		delete.setImageDrawable(DrawableUtils.createResourcePressedDrawable(
				this, R.attr.dial_input_delete_default,
				R.drawable.delete_pressed, theme));

		delete.setOnClickListener(new BackspaceClickListener(this));
		delete.setOnLongClickListener(new ClearTextLongClickListener(this));

		numpad = (Numpad) findViewById(R.id.numpad);
		if (numpad != null) {
			numpad.setAddressWidget(addressText);
		}

		// These registrations are paired with the unregistering in onDestroy.
		getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
		IntentFilter filter = new IntentFilter(
				"com.app.softphone.callhistory_change");
		filter.addAction("action_linestatus_change");
		filter.addAction("com.garnelio.acccount_changed");
		registerReceiver(linestatusReceiver, filter);
		loadContacts();
	}

	List<Map<String, Object>> contactRows;
	CharSequence searchText;

	ArrayList<Map<String, ?>> contactItems;

	DigitInputHandler contextMenu;

	/**
	 * The contact query runs in ContactLoadRunnable on the cached pool, not on the calling thread.
	 */
	final void loadContacts() {
		ThreadPools.executeCached(new ContactLoadRunnable(this));
	}

	AlertDialog dialog = null;

	AccountListAdapter accountAdapter;

	final private int maxNumberLength = 32;

	/**
	 * The status chip shows only for a configured account with SCA enabled. Its icon depends on
	 * barge-in, and a tap goes to AccountPickerClickListener. Otherwise the chip is hidden and has
	 * no click listener.
	 */
	void initAccountStatus(int aAccountId) {
		Logger.log("initAccountStatus:" + aAccountId);
		Account aAccount = AccountManager.getInstance().getAccount(aAccountId);
		if (aAccount != null && aAccount.isConfigured()
				&& aAccount.isScaEnabled()) {
			accountStatusView.setVisibility(View.VISIBLE);
			accountNameView.setText(aAccount.getName());
			accountStatusIcon
					.setImageResource(aAccount.isBargeinEnabled() ? R.drawable.account_line_icon
							: R.drawable.account_busy_icon);
			accountStatusView.setOnClickListener(new AccountPickerClickListener(this));
			return;
		}
		accountStatusView.setVisibility(View.GONE);
		accountStatusView.setOnClickListener(null);
	}

	private SimpleOptionView titleBar;
	private View accountStatusView;
	private TextView accountNameView;
	private ImageView accountStatusIcon;
	private BroadcastReceiver linestatusReceiver = new AccountChangeReceiver(this);
	private Toast toast;

	final private int requestCode = 1333;

	private int seatLimit;

	private int seatId = -1;

	private Button addButton;

	private LinearLayout selectedLayout;

	List<ConferenceMember> memberList = new ArrayList<ConferenceMember>();

	private TextView emptyView;

	int accountId = -1;

	private ListView listView;

	private Numpad numpad;

	ContactMatchAdapter adapter;

	AddressText addressText;

	boolean directAdd = false;

	private boolean changeTempActivityShowState = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(contactsObserver);
		unregisterReceiver(linestatusReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// tempActivityShowing is changed only when the caller asked for it: it is true while this
		// activity is resumed and false once it pauses.
		if (changeTempActivityShowState) {
			CallState.tempActivityShowing = false;
		}
		hideKeyboard5();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this activity clears the click lock, so the add button works again.
		locked = false;
		if (changeTempActivityShowState) {
			CallState.tempActivityShowing = true;
		}
	}

	private void hideKeyboard5() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus can return null, and the resulting exception is swallowed, leaving
			// the keyboard as it is.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {}
	}

	private boolean locked = false;

	private Handler handler = new Handler();

	private ContentObserver contactsObserver = new ContactObserver(this, handler);

	/**
	 * Rebuilds all chips from memberList. An empty list shows emptyView at full size and disables
	 * the add button. A single member gets a fixed maximum width, and several members share the
	 * width equally with side margins. A chip's click goes to a RemoveMemberClickListener for that
	 * member.
	 */
	final void refreshSelected() {
		selectedLayout.removeAllViewsInLayout();
		if (memberList.isEmpty()) {
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			selectedLayout.addView(emptyView, ll);
			addButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
			for (final ConferenceMember member : memberList) {
				View view = getLayoutInflater().inflate(
						R.layout.new_conf_member_view, null);
				TextView nameText = (TextView) view
						.findViewById(R.id.name_view);
				nameText.setText(member.getDisplayName());
				LinearLayout.LayoutParams lp;
				if (memberList.size() == 1) {
					int width = getResources().getDimensionPixelSize(
							R.dimen.del_conf_member_max_width);
					lp = new LinearLayout.LayoutParams(
							width, ViewGroup.LayoutParams.MATCH_PARENT);
				} else {
					lp = new LinearLayout.LayoutParams(
							0,
							ViewGroup.LayoutParams.MATCH_PARENT,
							1);
                    int margin = getResources().getDimensionPixelSize(
                            R.dimen.del_conf_member_margin);
                    lp.setMargins(margin, 0, margin, 0);
				}
				selectedLayout.addView(view, lp);
				view.setOnClickListener(new RemoveMemberClickListener(this, member));
			}
		}
	}
}
