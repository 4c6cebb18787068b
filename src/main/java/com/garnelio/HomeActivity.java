/*
 * Runs the app's main screen: a bottom tab bar and one content container in which the contacts,
 * conference, dialer, message and settings fragments are created once, kept added, and switched by
 * hiding all of them and showing one. Deeper screens opened from preferences go into the same
 * container under a shared tag, usually on the back stack, and such a screen is removed again
 * whenever another fragment is shown. Through its DialerCallback methods the tab bar swaps between
 * five normal tabs and a layout with the left, keypad and dial buttons. Intent extras steer
 * startup and new intents toward the call screen or the dialer, and finish is overridden so that
 * leaving the root does not destroy the activity.
 */
package com.garnelio;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.StateDrawables;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.contacts.ui.ContactsListFragment;
import com.garnelio.device.VersionManager;
import com.garnelio.message.ui.MessageFragment;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.ui.ConferenceFragment;
import com.garnelio.phone.ui.CallActivity;
import com.garnelio.phone.ui.DialerFragment;
import com.garnelio.phone.ui.DialerCallback;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;
import com.garnelio.settings.theme.ThemeSettings;
import com.garnelio.settings.ui.AddAccountTypeFragment;
import com.garnelio.settings.ui.NewSettingsFragment;

public class HomeActivity extends SlidingAccountActivity implements
		PreferenceFragment.OnPreferenceStartFragmentCallback,
		View.OnClickListener, DialerCallback, SettingsListener
{
	
	/**
	 * Package-visible and used without a null check in showDialer, readMissedCall and onClick, so
	 * those rely on setupFragments having run first.
	 */
	DialerFragment dialerFragment;
	private ContactsListFragment contactsFragment;
	private ConferenceFragment conferenceFragment;
	private MessageFragment messageFragment;
	private NewSettingsFragment settingsFragment;
	private VersionManager sessionManager;
	/**
	 * A single Toast is reused by showToast, so a repeated message changes the text of the same
	 * toast instead of queuing new ones.
	 */
	private Toast toast;
	/**
	 * setupFragments adds the five tab fragments under these tags and finds them again by the same
	 * tags, so each spelling is only a lookup key and must stay identical in both places.
	 */
	private final String contactsTag = "contacts";
	private final String conferenceTag = "confernces";
	private final String dialTag = "dial";
	private final String messageTag = "message";
	private final String settingsTag = "settings";
	/**
	 * Every fragment added through showFragmentInternal uses this tag, and hideAllFragments
	 * removes whatever fragment holds it, so each new extra screen replaces the previous one.
	 */
	private final String otherTag = "other";
	/**
	 * Built on the first click of the left button and reused after that.
	 */
	PopupWindow morePopup;

	private RelativeLayout contactsLayout;	
	private ImageView contactsView;
	private TextView contactsText;

	private RelativeLayout conferenceLayout;
	private ImageView conferenceView;
	private TextView conferenceText;

	private LinearLayout leftLayout;
	private LinearLayout leftBtnLayout;

	private RelativeLayout keyboardLayout;
	private ImageView keyboardView;
	private TextView keyboardText;

	private LinearLayout dialLayout;
	private LinearLayout dialBtnLayout;

	private LinearLayout tableBar;

	private RelativeLayout messageLayout;
	private ImageView messageView;
	private TextView messageText;
	TextView unreadTag;

	private RelativeLayout settingsLayout;
	private ImageView settingsView;
	private TextView settingsText;

	/**
	 * Last text typed on the keypad, which showDialpad passes back into updateInput; it is null
	 * until the first keypad input, and updateInput treats null as empty.
	 */
	private CharSequence lastDialInput;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private UnreadMessageReceiver unreadReceiver;
	
	public boolean readMissedCallPending = false;
	
	public HomeActivity()
	{
	}

	/*
	 * Fragment管理
	 */
	private void hideAllFragments(FragmentManager manager,
			FragmentTransaction transaction)
	{
		// Only queues work into the caller's transaction and commits nothing: the extra screen
		// under otherTag is hidden and removed, and each tab fragment that is still visible is
		// hidden. Tabs that are already hidden are skipped.
		Fragment fragment = manager.findFragmentByTag(otherTag);
		if (fragment != null)
		{
			transaction.hide(fragment);
			transaction.remove(fragment);
		}
		if (contactsFragment != null && !contactsFragment.isHidden())
		{
			transaction.hide(contactsFragment);
		}
		if (messageFragment != null && !messageFragment.isHidden())
		{
			transaction.hide(messageFragment);
		}
		if (settingsFragment != null && !settingsFragment.isHidden())
		{
			transaction.hide(settingsFragment);
		}
		if (dialerFragment != null && !dialerFragment.isHidden())
		{
			transaction.hide(dialerFragment);
		}
		if (conferenceFragment != null && !conferenceFragment.isHidden())
		{
			transaction.hide(conferenceFragment);
		}
	}
	
	/**
	 * Gives a view a background with radius-5 corners that uses the theme's list-item color
	 * normally and the theme color while pressed. The negated state_pressed entry matches any
	 * state that is not pressed, and StateListDrawable uses the first entry that matches.
	 */
	private void applyPressedBackground(View view)
	{
		int color = ThemeSettings.getThemeColor(this);
		GradientDrawable normal = new GradientDrawable();
		normal.setCornerRadius(5);
		normal.setColor(getResources().getColor(DrawableUtils.getThemeResourceId(this, R.attr.list_item_bg)));
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(5);
		drawable.setColor(color);
		
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { -android.R.attr.state_pressed }, normal);
		bg.addState(new int[] { android.R.attr.state_pressed }, drawable);
		
		ImageLoader.getInstance().setBackground(view,bg);
	}
	
	/*
	 * 界面事件处理 
	 */
	private void showToast(int resId)
	{
		// Depends on toast, which onCreate creates before anything can call this.
		toast.setText(resId);
		toast.show();
	}
	
	/**
	 * Runs in onCreate before the layout is set. A linebusy extra opens CallActivity and is first
	 * set back to false, so reading the same intent again does not launch the call screen a second
	 * time. The language and theme flags reopen the call screen only while LineStatusManager
	 * reports a connected line.
	 */
	private void handleCallIntent()
	{
		if(getIntent().getBooleanExtra("linebusy", false))
		{
			getIntent().putExtra("linebusy", false);
			Intent intent = new Intent(this, CallActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else if(getIntent().getBooleanExtra("changelanguage", false)
				|| getIntent().getBooleanExtra("changetheme", false))
		{
			if(LineStatusManager.getInstance().getConnectedLine() != null)
			{
				Intent intent = new Intent(this, CallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	private void handleDialIntent()
	{
		Intent intent = getIntent();
		// The dial extra is removed so a later read of the same intent does not toggle the keypad
		// again. showDialer toggles the keypad, and if the keypad is hidden after that first
		// toggle a second toggle brings it up, so the keypad ends up visible whatever state it
		// started in.
		if(intent.getBooleanExtra("dial", false))
		{
			Intent in = intent;
			in.removeExtra("dial");
			showDialer();
			if (dialerFragment != null && !dialerFragment.isKeyboardVisible())
			{
				showDialer();
			}
		}
		// A non-empty dialnumber goes to the dialer with its account id (-1 when absent) and its
		// dial-plan and video flags. These extras are not removed, so the same number is passed
		// again each time this runs on the same intent.
		String number = intent.getStringExtra("dialnumber");
		boolean needDialPlan = intent.getBooleanExtra("needdialplan", false);
		boolean isVideo = intent.getBooleanExtra("isVideo", false);
		int accountId = intent.getIntExtra("accountid", -1);
		if(!TextUtils.isEmpty(number) && dialerFragment != null)
		{
			Logger.log("HomeActivity  checkDial number:"+number);
			dialerFragment.setDialText(number, accountId, needDialPlan, isVideo);
		}
	}

	/**
	 * Restores the five tab fragments by tag. When contacts is not found it creates all five and
	 * adds them in one transaction; because they are always added together, finding contacts is
	 * taken to mean the other four exist too. Every fragment except the dialer is hidden, so the
	 * dialer is the tab shown at start.
	 */
	private void setupFragments()
	{
		FragmentTransaction transaction;
		FragmentManager manager;
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		// 恢复fragment的引用
		contactsFragment = (ContactsListFragment) manager
				.findFragmentByTag(contactsTag);
		messageFragment = (MessageFragment) manager
				.findFragmentByTag(messageTag);
		settingsFragment = (NewSettingsFragment) manager
				.findFragmentByTag(settingsTag);
		dialerFragment = (DialerFragment) manager.findFragmentByTag(dialTag);
		conferenceFragment = (ConferenceFragment) manager.findFragmentByTag(conferenceTag);

		if (contactsFragment == null)
		{
			Logger.log("HomeActivity", "createViewsAndFragments");
			contactsFragment = new ContactsListFragment();
			messageFragment = new MessageFragment();
			settingsFragment = new NewSettingsFragment();
			conferenceFragment = new ConferenceFragment();  
			dialerFragment = new DialerFragment();
			transaction.add(R.id.fragment_content, contactsFragment,
					contactsTag);
			transaction.add(R.id.fragment_content, messageFragment,
					messageTag);
			transaction.add(R.id.fragment_content, settingsFragment,
					settingsTag);
			transaction.add(R.id.fragment_content, conferenceFragment,  
					conferenceTag);
			transaction.add(R.id.fragment_content, dialerFragment, dialTag);
		}
		transaction.hide(contactsFragment);
		transaction.hide(messageFragment);
		transaction.hide(settingsFragment);
		transaction.hide(conferenceFragment);
		// commitAllowingStateLoss still commits after state has been saved, where commit would
		// throw IllegalStateException. executePendingTransactions then runs it at once, so
		// handleDialIntent, called right after in onCreate, finds the dialer attached.
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard2()
	{
		// getCurrentFocus returns null when no view has focus; the NullPointerException this
		// causes is caught, so nothing happens in that case.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		try
		{
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e)
		{
			// no focused view, nothing to hide
		}
	}

	/**
	 * Takes the tab bar color from ThemeSettings; onColorChanged calls this again for tab 5.
	 */
	private void setupTableBar()
	{
		tableBar = (LinearLayout)findViewById(R.id.table_bar);
		tableBar.setBackgroundColor(ThemeSettings.getTabBarColor(this));
	}
	
	/**
	 * Looks up every tab view and gives each icon a selector and each label a color list, with the
	 * theme color for selected and the theme's unselected tab color otherwise. It makes this
	 * activity the click listener of all seven clickable layouts. onCreate calls it and
	 * onColorChanged calls it again, and a second call only replaces drawables and listeners.
	 */
	private void setupTabViews()
	{
		contactsLayout = (RelativeLayout) findViewById(R.id.contacts_layout);
		contactsView = (ImageView) findViewById(R.id.contacts_view);
		int color = ThemeSettings.getThemeColor(this);
		int textColor = getResources().getColor(DrawableUtils.getThemeResourceId(this, R.attr.tab_icon_unselected_color));
		ImageLoader.getInstance().setBackground(contactsView,StateDrawables.createIconSelector(this, R.attr.ab_contacts_selected, R.attr.ab_contacts_normal, textColor));
		contactsText = (TextView) findViewById(R.id.contacts_text);		
		contactsText.setTextColor(StateDrawables.createTextColors(this, color, textColor));

		conferenceLayout = (RelativeLayout) findViewById(R.id.conference_layout);
		conferenceView = (ImageView) findViewById(R.id.conference_view);
		ImageLoader.getInstance().setBackground(conferenceView,StateDrawables.createIconSelector(this, R.attr.ab_conference_selected, R.attr.ab_conference_normal, textColor));
		conferenceText = (TextView) findViewById(R.id.conference_text);	
		conferenceText.setTextColor(StateDrawables.createTextColors(this, color, textColor));
		
		leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_btn_layout);

		keyboardLayout = (RelativeLayout) findViewById(R.id.keyboard_layout);
		keyboardView = (ImageView) findViewById(R.id.keyboard_view);
		// The keypad icon uses a three-state selector and starts selected, because the dialer is
		// the tab shown at start.
		ImageLoader.getInstance().setBackground(keyboardView,StateDrawables.createThreeStateSelector(this,
				R.attr.ab_keypad_selected_down, R.attr.ab_keypad_selected_up,
				R.attr.ab_keypad_unselected_up,textColor));
		keyboardView.setSelected(true);
		keyboardText = (TextView) findViewById(R.id.keyboard_text);
		keyboardText.setTextColor(StateDrawables.createTextColors(this, color, textColor));
		keyboardText.setSelected(true);

		dialLayout = (LinearLayout) findViewById(R.id.dial_layout);
		dialBtnLayout = (LinearLayout) findViewById(R.id.dial_btn_layout);

		messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
		messageView = (ImageView) findViewById(R.id.message_view);
		ImageLoader.getInstance().setBackground(messageView, StateDrawables.createIconSelector(this,
				R.attr.ab_message_selected, R.attr.ab_message_normal,textColor));
		messageText = (TextView) findViewById(R.id.message_text);
		messageText.setTextColor(StateDrawables.createTextColors(this, color, textColor));
		
		// Found inside the message tab and left package-visible, so code outside this class can
		// reach the badge.
		unreadTag = (TextView) messageLayout.findViewById(R.id.unread_tag);
		
		settingsLayout = (RelativeLayout) findViewById(R.id.settings_layout);
		settingsView = (ImageView) findViewById(R.id.settings_view);
		ImageLoader.getInstance().setBackground(settingsView,StateDrawables.createIconSelector(this,
				R.attr.ab_settings_selected, R.attr.ab_settings_normal,textColor));
		settingsText = (TextView) findViewById(R.id.settings_text);
		settingsText.setTextColor(StateDrawables.createTextColors(this, color, textColor));

		contactsLayout.setOnClickListener(this);
		conferenceLayout.setOnClickListener(this);
		leftBtnLayout.setOnClickListener(this);
		keyboardLayout.setOnClickListener(this);
		dialBtnLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
	}
	
	/**
	 * Clears the selection on every tab icon and label and also disables the keypad icon;
	 * showDialpad and hideDialpad enable it again.
	 */
	private void resetTabSelection()
	{
		contactsText.setSelected(false);
		contactsView.setSelected(false);
		conferenceText.setSelected(false);
		conferenceView.setSelected(false);
		keyboardText.setSelected(false);
		keyboardView.setSelected(false);
		keyboardView.setEnabled(false);
		messageText.setSelected(false);
		messageView.setSelected(false);
		settingsText.setSelected(false);
		settingsView.setSelected(false);
	}
	
	/**
	 * Asks the dialer to refresh its tab; readMissedCall calls it after switching to the dialer.
	 */
	private void resetDialer()
	{
		if(dialerFragment != null)
			dialerFragment.refreshTab();
	}

	/**
	 * Inflates the layout into a full-screen, focusable popup on a black background with 0x99
	 * alpha, so the screen behind shows through dimmed. The cancel row and each of the four menu
	 * rows get the pressed-state background and their own listener object built with this
	 * activity, and ll2 gets a rounded list-item background. The caller shows the popup; onClick
	 * keeps it in morePopup.
	 */
	public PopupWindow createMorePopup(final Context context, final int resource)
	{  
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View popUpView = layoutInflater.inflate(resource, null);
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		int height = LinearLayout.LayoutParams.MATCH_PARENT;
		final PopupWindow popupWindow = new PopupWindow(popUpView,width,height,true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.argb(0x99, 0x00, 0x00, 0x00));
        popupWindow.setBackgroundDrawable(dw);
        popUpView.setOnTouchListener(new PopupTouchDismissListener(this));
        TextView cancel = (TextView)popUpView.findViewById(R.id.cancel);
        applyPressedBackground(cancel);
        View.OnClickListener onClickDismiss = new PopupClickDismissListener(this);
        cancel.setOnClickListener(onClickDismiss);
        TextView local_phone = (TextView)popUpView.findViewById(R.id.local_phone);
        applyPressedBackground(local_phone);
        View.OnClickListener onMenuItemOneClick = new MenuItemOneClickListener(this);
        local_phone.setOnClickListener(onMenuItemOneClick);
        TextView audio_call = (TextView)popUpView.findViewById(R.id.audio_call);
        applyPressedBackground(audio_call);
        View.OnClickListener onMenuItemTwoClick = new MenuItemTwoClickListener(this);
        audio_call.setOnClickListener(onMenuItemTwoClick);
        TextView new_contact = (TextView)popUpView.findViewById(R.id.new_contact);
        applyPressedBackground(new_contact);
        View.OnClickListener onMenuItemThreeClick = new MenuItemThreeClickListener(this);
        new_contact.setOnClickListener(onMenuItemThreeClick);
        TextView page_call = (TextView)popUpView.findViewById(R.id.page_call);
        applyPressedBackground(page_call);
        View.OnClickListener onMenuItemFourClick = new MenuItemFourClickListener(this);
        page_call.setOnClickListener(onMenuItemFourClick);
        LinearLayout ll = (LinearLayout)popUpView.findViewById(R.id.ll2);
        GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(5);
		drawable.setColor(getResources().getColor(DrawableUtils.getThemeResourceId(this, R.attr.list_item_bg)));
		ImageLoader.getInstance().setBackground(ll, drawable);
        return popupWindow;  
	}  
	
	/*
	 * 公共方法区
	 */
	@Override
	public void readMissedCall()
	{
		// Handles the readMisscall flag once per intent by setting it back to false first. It then
		// closes the side pane, switches to the dialer if the dialer is hidden, and refreshes the
		// dialer tab. onNewIntent calls it after setIntent, so the flag read here comes from the
		// newest intent.
		if (getIntent().getBooleanExtra("readMisscall", false))
		{
			getIntent().putExtra("readMisscall", false);
			closePane();
			if(dialerFragment.isHidden())
			{
				resetTabSelection(); 
				showFragment(dialerFragment); 
			}
			resetDialer(); 
		}
	}

	@Override
	public void onColorChanged(int tab)
	{
		// Tab 0 rebuilds every tab selector with the new theme color, then deselects the keypad,
		// which setupTabViews marks as selected. Tab 5 recolors only the tab bar, and any other
		// value does nothing.
		if (tab == 0)
		{
			setupTabViews();
			keyboardView.setSelected(false);
			keyboardText.setSelected(false);
		}

		if (tab == 5)
		{  
			setupTableBar(); 
		} 
	}

	@Override
	public void showFragment(Fragment fragment)
	{
		FragmentManager manager = getFragmentManager();
		// The count is read once and each entry is popped on its own, so every back-stack screen
		// is closed before the tab changes; the loop stops at the first failure. With three
		// screens stacked, three pops run and the stack is empty before the transaction below.
		int count = manager.getBackStackEntryCount();
		for (int i = 0; i < count; i++)
		{
			try
			{
				manager.popBackStackImmediate();
			} catch (Exception e)
			{
				e.printStackTrace();
				break;
			}
		}
		try
		{

			// One transaction hides every tab, removes any extra screen and shows the target, so
			// only the target stays visible. It is not put on the back stack, so back does not
			// return to the previous tab. Exceptions are printed and swallowed.
			FragmentTransaction transaction = manager.beginTransaction();
			hideAllFragments(manager, transaction);
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
			manager.executePendingTransactions();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void addFragment(Fragment f, boolean addToBackStack)
	{
		// Never pops first; with addToBackStack true, back returns to the screen that was visible
		// before.
		showFragmentInternal(f, addToBackStack, false);
	}

	@Override
	public void updateInput(CharSequence s, boolean fromKeyboard)
	{
		// Only keypad input is stored, so calls made from code, such as hideDialpad passing "", do
		// not erase the text that showDialpad later restores.
		if(fromKeyboard)
			lastDialInput = s;
		// Empty or null input shows the five normal tabs. Any text hides contacts, conference,
		// message and settings and shows the left button, the keypad and the dial button: typing
		// "1" switches to the three-button layout, and deleting it switches back.
		if (TextUtils.isEmpty(s))
		{
			Logger.log("HomeActivity", "OnDialInputChange empty s");
			leftLayout.setVisibility(View.GONE);
			dialLayout.setVisibility(View.GONE);
			contactsLayout.setVisibility(View.VISIBLE);
			keyboardLayout.setVisibility(View.VISIBLE);
			conferenceLayout.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.VISIBLE);
			settingsLayout.setVisibility(View.VISIBLE);
		} else
		{
			Logger.log("HomeActivity", "OnDialInputChange s:" + s);
			leftLayout.setVisibility(View.VISIBLE);
			dialLayout.setVisibility(View.VISIBLE);
			contactsLayout.setVisibility(View.GONE);
			keyboardLayout.setVisibility(View.VISIBLE);
			conferenceLayout.setVisibility(View.GONE);
			messageLayout.setVisibility(View.GONE);
			settingsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * from is not used. The top back-stack entry is popped and the new screen is pushed, so the
	 * new screen takes the place of the current one: when A opens B this way, back from B skips A
	 * and goes to what was below it.
	 */
	public boolean switchFragment(Fragment from, Fragment to)
	{
		return showFragmentInternal(to, true, true);
	}
	
	public boolean showFragmentInternal(Fragment fragment,
			boolean addToBackStack, boolean popBackStack)
	{
		try
		{
			// Returns true once the transaction has run and false when an IllegalStateException is
			// thrown; any other exception reaches the caller.
			FragmentManager manager = getFragmentManager();
			if (popBackStack)
			{
				manager.popBackStackImmediate();
			}
			FragmentTransaction transaction = manager.beginTransaction();
			if (addToBackStack)
			{
				transaction.addToBackStack(null);
			}
			hideAllFragments(manager, transaction);
			// A fragment that is not yet added is added under otherTag, and one that is already
			// added is only shown again. hideAllFragments, earlier in this same transaction,
			// removes the previous otherTag screen.
			if (!fragment.isAdded())
			{
				transaction.add(R.id.fragment_content, fragment, otherTag);
			}
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
			manager.executePendingTransactions();
			return true;
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sets exitRequested and calls the framework's finish directly, so the overridden finish is
	 * skipped and the activity is really destroyed.
	 */
	public void finishForRestart()
	{
		exitRequested = true;
		super.finish();
	}

	/**
	 * Clears the selection on every tab before toggling the keypad; the DialerCallback methods
	 * showDialpad and hideDialpad set the keypad tab state.
	 */
	public void showDialer()
	{
		resetTabSelection();
		dialerFragment.toggleKeyboard();
		
	}

	@Override
	public void showDialpad()
	{
		// With the keypad shown, the keypad tab is selected and enabled, and the tab bar matches
		// the last typed text.
		Logger.log("HomeActivity", "OnKeyBoardShow");
		keyboardText.setSelected(true);
		keyboardView.setSelected(true);
		keyboardView.setEnabled(true);
		updateInput(lastDialInput, false);
	}
	
	@Override
	public void hideDialpad()
	{
		// With the keypad hidden, the keypad label stays selected but the icon does not, and the
		// tab bar goes back to its five normal tabs.
		Logger.log("HomeActivity", "OnKeyBoardHide");
		keyboardText.setSelected(true);
		keyboardView.setSelected(false);
		keyboardView.setEnabled(true);
		updateInput("", false);
	}

	/**
	 * False until the first call to finish or to finishForRestart; while it is true, finish only
	 * moves the task back. Nothing in this class sets it back to false.
	 */
	boolean	exitRequested=false;
	@Override
	public void finish()
	{
		// The first call starts HomeStartupThread and shows the exit toast, and closes nothing.
		// Any later call moves the whole task to the background instead of destroying the
		// activity, and sets pendingResume so that onStart refreshes data when the user comes
		// back.
		if (!exitRequested)
		{
			exitRequested = true;
			new HomeStartupThread(this).start();
			showToast(R.string.exit_toast);
		} else
		{
			moveTaskToBack(true);
			pendingResume = true;
		}
	}
	/**
	 * Set when finish moves the task back; onStart reads it once and clears it.
	 */
	private boolean	pendingResume=false;
	
	@Override
	public void showContacts()
	{
		// When another tab is selected, the keypad tab is deselected and disabled so that only the
		// active tab looks selected. The tab bar is then reset to its no-input layout in every
		// case.
		if (settingsText.isSelected() || conferenceText.isSelected()
				|| messageText.isSelected()
				|| contactsText.isSelected())
		{
			keyboardText.setSelected(false);
			keyboardView.setSelected(false);
			keyboardView.setEnabled(false);
		}
		updateInput("", false);
	}

	@Override
	public void onBackPressed()
	{
		// Offers back to the contacts, conference, message and dialer fragments in that order,
		// checking each for null, and the first one that returns true consumes it. Only when none
		// does is the soft keyboard hidden and the default handling run, which pops the fragment
		// back stack if it has entries and otherwise ends in the overridden finish.
		if (contactsFragment == null || !contactsFragment.handleBackPressed())
		{
			if(conferenceFragment == null || !conferenceFragment.consumeBackPress())
			{
				if (messageFragment == null || !messageFragment.handleBackPressed())
				{
					if (dialerFragment == null || !dialerFragment.clearInputIfPresent())
					{ 
						hideKeyboard2();
						super.onBackPressed();
					} 
				}
			}
		}
	}


	/*
	 * 私有事件区
	 */
	@Override
	public void onClick(View v)
	{
		// isFastDoubleClick filters out rapid repeat taps, and each accepted click hides the soft
		// keyboard first.
		if(!CommonUtils.isFastDoubleClick()) {
			hideKeyboard2();
			switch (v.getId())
			{
				case R.id.contacts_layout:
					resetTabSelection();
					contactsText.setSelected(true);
					contactsView.setSelected(true);
					showFragment(contactsFragment); 
					break;
				case R.id.conference_layout:
					resetTabSelection();
					conferenceText.setSelected(true);
					conferenceView.setSelected(true);
					showFragment(conferenceFragment); 
					break;
				// Shows the popup from the bottom and returns early, so the typed dial text is
				// kept for the chosen menu action.
				case R.id.left_btn_layout:
					if(morePopup == null)
					{
						morePopup = createMorePopup(this,R.layout.call_more_popup);
					}
					morePopup.showAtLocation(v,Gravity.BOTTOM, 0, 0);
					return;
				case R.id.keyboard_layout:
					showDialer();
					break;
				// Dials from the current input and returns early, so the clearAddress call below
				// does not run for this button.
				case R.id.dial_btn_layout:
					dialerFragment.dialFromInput(true,false,-1,false);
					return;
				case R.id.message_layout:
					resetTabSelection();
					messageText.setSelected(true);
					messageView.setSelected(true);
					showFragment(messageFragment); 
					break;
				case R.id.settings_layout:
					resetTabSelection();
					settingsText.setSelected(true);
					settingsView.setSelected(true);
					showFragment(settingsFragment);
					break;
				default:
					break;
			}
			// Every other button clears the dialer's address. The keypad tab keeps it, so hiding
			// and showing the keypad does not lose typed digits.
			if (v.getId() != R.id.keyboard_layout)
			{
				dialerFragment.clearAddress();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order of steps matters here: the toast exists before anything can call showToast,
		// the layout is set before setupTabViews looks up views, and setupFragments runs before
		// handleDialIntent uses the dialer. The receiver listens for the
		// com.garnelio.unread_message action.
		super.onCreate(savedInstanceState);
		Logger.log("HomeActivity  onCreate");
		readMissedCallPending = true;
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		handleCallIntent();
		sessionManager = VersionManager.getInstance(this);
		sessionManager.checkUpdate(false);
		setContentView(R.layout.call_main_layout); 
		setupTabViews();
		setupTableBar();
		unreadReceiver = new UnreadMessageReceiver(this); 
		IntentFilter filter = new IntentFilter("com.garnelio.unread_message");
		registerReceiver(unreadReceiver, filter);
		setupFragments(); 
		BlfManager.addListener(this);
		handleDialIntent();
	}
	

	@Override
	protected void onDestroy()
	{
		Logger.log("HomeActivity", "onDestroy");
		// Undoes the receiver and BlfManager registrations made in onCreate, before
		// super.onDestroy runs.
		unregisterReceiver(unreadReceiver); 
		BlfManager.removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		Logger.log("HomeActivity  onNewIntent");
		super.onNewIntent(intent); 
		// setIntent replaces the stored intent, so handleDialIntent and readMissedCall, which read
		// getIntent, see the new extras; handleCallIntent does not run here.
		setIntent(intent);
		handleDialIntent();
		readMissedCall();
	}
 
	@Override
	public boolean onPreferenceStartFragment(PreferenceFragment caller,
			Preference pref)
	{
		// Opens the fragment class named by the preference, passing its extras. A screen opened
		// from AddAccountTypeFragment takes that screen's place through switchFragment, and all
		// others are pushed onto the back stack. The method returns false in every case.
		if (!CommonUtils.isFastDoubleClick())
		{
			if (caller instanceof AddAccountTypeFragment)
			{
				switchFragment(
						caller,
						Fragment.instantiate(this, pref.getFragment(),
							pref.getExtras()));
			} else
				addFragment(
						Fragment.instantiate(this, pref.getFragment(),
								pref.getExtras()), true);
		}
		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// super is not called, so the framework's default restore of view state is skipped.
		Logger.log("HomeActivity", "onRestoreInstanceState");
	}

	@Override
	protected void onResume()
	{
		Logger.log("HomeActivity", "onResume");
		super.onResume(); 
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// super is not called, so the framework does not save view or fragment state. After the
		// activity is recreated, setupFragments finds no tagged fragments and builds new ones.
		Logger.log("HomeActivity", "onSaveInstanceState");
	}

	@Override
	protected void onStart()
	{
		Logger.log("HomeActivity", "onStart");
		super.onStart();
		// After finish has moved the task back, the next onStart tells contacts and the dialer to
		// refresh, then clears the flag so this happens only once.
		if (pendingResume)
		{
			pendingResume = false;
			if(contactsFragment != null)
				contactsFragment.onAppResumed();
			if(dialerFragment != null)
				dialerFragment.notifyCallLogChanged();
		}
	}

	@Override
	protected void onStop()
	{
		Logger.log("HomeActivity", "onStop");
		super.onStop();
		// sessionManager.onStop runs on every stop, after the framework's onStop.
		sessionManager.onStop();
	}
}
