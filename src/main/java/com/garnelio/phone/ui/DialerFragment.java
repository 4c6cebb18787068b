/*
 * Runs the dial screen: a list of call history or missed calls, a numpad with an address field,
 * and dial actions that pass numbers through the dial plan before DialUtils places the call. Match
 * data loads on a single-thread pool, and load requests that overlap collapse into the pending and
 * forced flags. Call-log, contact, account and theme changes arrive through content observers,
 * broadcast receivers and the settings listener, each registered and unregistered in paired
 * lifecycle callbacks. Dial methods set inputLocked before dialing and clear it on failure; after
 * a success, onResume clears any input still locked. dialPlanReplaced lets one later dial from the
 * input skip the dial-plan check.
 */
package com.garnelio.phone.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.SlidingBaseActivity;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.PhoneNumberFormatter;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.common.view.TabClickListener;
import com.garnelio.common.view.TabView;
import com.garnelio.message.ContactsEditActivity;
import com.garnelio.phone.base.DialPlan;
import com.garnelio.phone.base.DialPlanStateValue;
import com.garnelio.phone.manager.DialUtils;
import com.garnelio.settings.PhoneSettings;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own list-item, tab and theme-color listener. The host activity must implement
 * DialerCallback and, for hide and show, must be a SlidingBaseActivity.
 */
public class DialerFragment extends Fragment implements AdapterView.OnItemClickListener, TabClickListener, SettingsListener {
    private IntentFilter changeFilter;
    AddressText addressText;
    private BroadcastReceiver accountChangedReceiver = new AccountChangedReceiver(this);
    DialerCallback dialerHost;
    private View registerStatusView;
    /**
     * Runs the delayed runnables: input clearing after a dial, plan input at 300 ms, and refresh
     * on hide.
     */
    Handler delayHandler = new DialerHandler(this);
    /**
     * One-shot flag. When true, the next dialFromInput called with silent set skips the dial-plan
     * check and resets the flag. It is set when the plan rewrote the field or when a direct dial
     * failed and its number was put back in the field.
     */
    boolean dialPlanReplaced = false;
    private ContentObserver callLogObserver;
    private BroadcastReceiver callHistoryReceiver = new DialerReceiver(this);
    ArrayList matchRows;
    /**
     * True from the start of a dial attempt until that attempt fails. After a success it stays
     * set, so onResume clears the field and releases it.
     */
    boolean inputLocked;
    LinearLayout keyboardLayout;
    ListView listView;
    /**
     * Load bookkeeping for loadMatchData: Loading marks a load in flight, Pending records that
     * another load was asked for meanwhile, and Forced records that such a request came from a
     * contact change.
     */
    boolean matchDataLoading;
    boolean matchDataForced;
    boolean matchDataPending;
    CharSequence pendingText;
    private final int requestCodeFirst = 1333;
    private final int requestCodeSecond = 1334;
    private SimpleOptionView optionView;
    private TabView tabView;
    private Numpad numpad;
    CallMatchAdapter historyAdapter;
    TextView emptyView;
    List<Map<String, Object>> historyList;
    List<Map<String, Object>> missedList;
    /**
     * Selects the list: false for call history (left tab), true for missed calls (right tab). It
     * is seeded from the readMisscall intent extra in onCreate.
     */
    boolean missedTab = false;
    private ImageView registerStatusIcon;
    LinearLayout progressContainer;
    private View rootView;
    /**
     * Lets onViewCreated skip the reload the first time, because onCreate has already started a
     * load.
     */
    private boolean firstViewCreated = true;
    private TextView defaultAccountName;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment; both
     * content observers deliver onChange through it.
     */
    private Handler handler = new Handler();
    private ContentObserver contactsObserver;
    /**
     * Single Toast created in onCreate and reused by showToast, so a new message replaces the
     * shown text instead of stacking toasts.
     */
    private Toast toast;
    boolean suppressRefresh = false;

    public DialerFragment() {
        this.callLogObserver = new CallHistoryObserver(this, this.handler);
        this.contactsObserver = new ContactsObserver(this, this.handler);
    }

    public static void notifyCallHistoryChanged(Context context) {
        // This action is in changeFilter, so a fragment whose view exists receives it through
        // callHistoryReceiver.
        context.sendBroadcast(new Intent("com.app.softphone.callhistory_change"));
    }

    private void updateEraseIcon(ImageView eraseBtn) {
        // With a null argument the button is looked up in rootView, so this needs onCreateView to
        // have run.
        if (eraseBtn == null) {
            eraseBtn = (ImageView) this.rootView.findViewById(R.id.Erase);
        }
        // The normal icon comes from a theme attribute and the pressed one from a fixed drawable,
        // both tinted with the current theme color.
        eraseBtn.setImageDrawable(DrawableUtils.createResourcePressedDrawable(getActivity(), R.attr.dial_input_delete_default, R.drawable.delete_pressed, ThemeSettings.getThemeColor(getActivity())));
    }

    void reloadMatches(boolean missed) {
        // Tab switches and view re-creation reload without forcing a contacts refresh.
        loadMatchData(missed, false);
    }

    final void loadMatchData(boolean missed, boolean contactsChanged) {
        // Requests made during a load are not queued. They only set matchDataPending, plus
        // matchDataForced when contacts changed, so several calls collapse into these flags.
        if (this.matchDataLoading) {
            Logger.log("DialerFragment", "loadMatchData already");
            this.matchDataPending = true;
            if (contactsChanged) {
                this.matchDataForced = true;
                return;
            }
            return;
        }
        // Set before submitting, so a second call that arrives before the loader starts still sees
        // a load in flight.
        this.matchDataLoading = true;
        ThreadPools.executeSingle(new CallHistoryLoader(this, missed, contactsChanged));
    }

    private boolean checkDialPlan(String input) {
        boolean dialPlanResult = false;
        // Empty input is rejected without a toast.
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        // Falls back to -1 when no default account is set; the same id selects the per-account
        // rule switch.
        int accId = AccountManager.getInstance().getDefaultAccountId(getActivity(), -1);
        DialPlanStateValue state = DialPlan.instance().dialPlanCheck(accId, input, input.length(), PhoneSettings.getInstance().getRuleEnabled(accId));
        if (state == null) {
            return false;
        }
        // States 2 and 1 accept the number. State -1 and state 0 reject it with the not-match or
        // need-more toast. Any other state rejects it silently.
        if (state.mState == 2 || state.mState == 1) {
            dialPlanResult = true;
        } else if (state.mState == -1) {
            showToast(R.string.dialplan_notmatch);
        } else if (state.mState == 0) {
            showToast(R.string.dialplan_neadmore);
        }
        // On acceptance the plan may rewrite the number. For example, input "123" with replacement
        // "0123" puts "0123" in the field, moves the cursor to its end and sets dialPlanReplaced,
        // so callers dial the field's text.
        if (dialPlanResult && !TextUtils.isEmpty(state.mDtmfReplaced) && !state.mDtmfReplaced.equals(input)) {
            this.dialPlanReplaced = true;
            this.addressText.setText(state.mDtmfReplaced);
            this.addressText.setSelection(this.addressText.getText().length());
            Logger.debug("DialerFragment", "--------DialPlan replace-string-->>" + state.mDtmfReplaced);
        }
        return dialPlanResult;
    }

    private void showToast(int textResId) {
        // Needs onCreate to have created the toast first.
        this.toast.setText(textResId);
        this.toast.show();
    }

    /**
     * Hides the account badge when the account is missing, inactive or disabled;
     * otherwise shows its name and an online or failed icon.
     */
    final void updateAccountStatus(int accountIndex) {
        Account account = AccountManager.getInstance().getAccount(accountIndex);
        if (account == null || !account.isConfigured() || !account.isScaEnabled()) {
            this.registerStatusView.setVisibility(View.GONE);
            return;
        }
        this.registerStatusView.setVisibility(View.VISIBLE);
        this.defaultAccountName.setText(account.getName());
        this.registerStatusIcon.setImageResource(account.isRegistered() ? R.drawable.tab_account_online : R.drawable.tab_account_fail_line);
    }

    private void showKeyboard() {
        // isKeyboardVisible reports true when keyboardLayout is null, so this does nothing before
        // the view exists.
        if (this.keyboardLayout != null && !isKeyboardVisible()) {
            this.keyboardLayout.setVisibility(View.VISIBLE);
            this.dialerHost.showDialpad();
            this.addressText.requestFocus();
        }
    }

    private void scheduleRefresh() {
        // Runs ClearInputRunnable 500 ms later on delayHandler. Callers invoke this only after
        // their dial call reports success.
        this.delayHandler.postDelayed(new ClearInputRunnable(this), 500);
    }

    private boolean checkCurrentInput() {
        // A missing field or missing text counts as a failed plan check.
        if (this.addressText == null || this.addressText.getText() == null) {
            return false;
        }
        return checkDialPlan(this.addressText.getText().toString());
    }

    final boolean handleDialPlanInput() {
        String input = this.addressText.getText().toString();
        boolean consumed = false;
        if (!TextUtils.isEmpty(input)) {
            int accId = AccountManager.getInstance().getDefaultAccountId(getActivity(), -1);
            DialPlanStateValue state = DialPlan.instance().dialPlanCheck(accId, input, input.length(), PhoneSettings.getInstance().getRuleEnabled(accId));
            // A null state, state 1 and state 0 all return false. So, unlike checkDialPlan, a
            // need-more state shows no toast and leaves the input to the caller.
            if (!(state == null || state.mState == 1 || state.mState == 0)) {
                // State 2 locks input and, after 300 ms, hands the number (the rewritten one if
                // the plan replaced it) to SetInputRunnable. The method returns true either way.
                if (state.mState == 2) {
                    String target = input;
                    if (!TextUtils.isEmpty(state.mDtmfReplaced) && !state.mDtmfReplaced.equals(input)) {
                        this.dialPlanReplaced = true;
                        this.addressText.setText(state.mDtmfReplaced);
                        this.addressText.setSelection(this.addressText.getText().length());
                        target = state.mDtmfReplaced;
                        consumed = true;
                    }
                    this.inputLocked = true;
                    // the runnable is told whether the dial plan replaced the input
                    this.delayHandler.postDelayed(new SetInputRunnable(this, target, consumed), 300);
                    consumed = true;
                } else if (state.mState == -1) {
                    showToast(R.string.dialplan_notmatch);
                    consumed = true;
                }
            }
        }
        return consumed;
    }

    private void registerSettingsObserver() {
        // Called from onCreateView and undone in onDestroyView, so theme listeners live exactly as
        // long as the view.
        BlfManager.addListener(this);
        if (this.optionView != null) {
            this.optionView.registerListener();
        }
    }

    private void unregisterSettingsObserver() {
        BlfManager.removeListener(this);
        if (this.optionView != null) {
            this.optionView.unregisterListener();
        }
    }

    private void refreshAdapter() {
        if (this.historyAdapter != null) {
            this.historyAdapter.refreshStyle();
        }
    }

    final void hideKeyboard() {
        if (getActivity() != null) {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                // When nothing has focus, getCurrentFocus() returns null; the resulting exception
                // is caught and the keyboard is left as it is.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onLeftTabSelected() {
        // Left tab reloads the full call history.
        this.missedTab = false;
        Logger.log("DialerFragment", "onTabLeft");
        reloadMatches(this.missedTab);
    }

    @Override
    public void onColorChanged(int index) {
        // Only index 0 refreshes the erase icon, list style, numpad, tab style and account-name
        // color; other indexes are ignored.
        if (index == 0) {
            updateEraseIcon(null);
            refreshAdapter();
            if (this.numpad != null) {
                this.numpad.onFinishInflate();
            }
            if (this.tabView != null) {
                this.tabView.applyTwoTabStyle(getActivity());
            }
            if (this.defaultAccountName != null) {
                this.defaultAccountName.setTextColor(ThemeSettings.getThemeColor(getActivity()));
            }
        }
    }

    public void setDialText(String address, int accountId, boolean dialPlanCheck, boolean notifyDisabled) {
        // With dial-edit enabled, the number only fills the field and the keyboard is shown.
        if (PrefsHelper.isDialEditSettings(getActivity())) {
            showKeyboard();
            if (this.addressText != null) {
                this.addressText.setText(address);
                this.addressText.setSelection(this.addressText.getText().length());
            }
        } else if (dialPlanCheck && !checkDialPlan(address)) {
            if (this.addressText != null) {
                this.addressText.setText(address);
                this.addressText.setSelection(this.addressText.getText().length());
            }
        } else if (!DialUtils.dialNumber(getActivity(), address, accountId, notifyDisabled) && this.addressText != null) {
            this.dialPlanReplaced = true;
            this.addressText.setText(address);
            this.addressText.setSelection(this.addressText.getText().length());
        }
    }

    public boolean dialWithAccount(String number, int accountIndex, boolean dialPlanCheck) {
        // Dials without any plan check. On success the host gets an empty input via updateInput
        // and scheduleRefresh runs; on failure the lock is released.
        this.inputLocked = true;
        if (DialUtils.dialNumber(getActivity(), number, accountIndex, false)) {
            scheduleRefresh();
            if (this.dialerHost != null) {
                this.dialerHost.updateInput("", false);
            }
            return true;
        }
        this.inputLocked = false;
        return false;
    }

    public boolean dialChecked(String number, boolean checkPlan, boolean dialPlanCheck, int accountIndex) {
        this.inputLocked = true;
        // A plan-checked dial first resets dialPlanReplaced, so only a rewrite made by this
        // checkDialPlan call counts.
        if (checkPlan) {
            this.dialPlanReplaced = false;
        }
        if (checkPlan && !checkDialPlan(number)) {
            this.inputLocked = false;
            return false;
        } else if (DialUtils.dialNumber(getActivity(), checkPlan && this.dialPlanReplaced ? this.addressText.getText().toString() : number, accountIndex, false)) {
            scheduleRefresh();
            if (this.dialerHost != null) {
                this.dialerHost.updateInput("", false);
            }
            return true;
        } else {
            this.inputLocked = false;
            return false;
        }
    }

    public boolean dialFromInput(boolean silent, boolean dialPlanCheck, int accountIndex, boolean notifyDisabled) {
        Logger.log("DialerFragment", "mDisableDialPlanCheck:" + this.dialPlanReplaced);
        this.inputLocked = true;
        // Silent mode checks the field against the plan unless dialPlanReplaced was set earlier.
        // The flag is consumed here, so the skip applies once.
        if (silent) {
            if (!this.dialPlanReplaced) {
                // A rejected plan brings up the keyboard so the number can be edited in place.
                if (!checkCurrentInput()) {
                    showKeyboard();
                    this.inputLocked = false;
                    return false;
                }
            } else {
                this.dialPlanReplaced = false;
            }
        }
        // Dials the field's current text, which checkCurrentInput may just have rewritten.
        if (DialUtils.dialNumber(getActivity(), this.addressText.getText().toString(), accountIndex, false, notifyDisabled)) {
            scheduleRefresh();
            if (this.dialerHost != null) {
                this.dialerHost.updateInput("", false);
            }
            return true;
        }
        this.inputLocked = false;
        return false;
    }

    @Override
    public void onRightTabSelected() {
        this.missedTab = true;
        Logger.log("DialerFragment", "onTabRight");
        reloadMatches(this.missedTab);
    }

    @Override
    public void onMiddleTabSelected() {
    }

    public boolean clearInputIfPresent() {
        // Does nothing and returns false when the field is empty or the fragment is not visible.
        if (TextUtils.isEmpty(this.addressText.getText()) || !isVisible()) {
            return false;
        }
        this.addressText.setText("");
        return true;
    }

    public void notifyCallLogChanged() {
        // Calls the contacts observer directly, as if a change with selfChange true had been
        // reported.
        this.contactsObserver.onChange(true);
    }

    public void clearAddress() {
        if (this.addressText != null) {
            this.addressText.setText("");
        }
    }

    public boolean isKeyboardVisible() {
        // A null layout (no view created yet) counts as visible.
        return this.keyboardLayout == null || this.keyboardLayout.getVisibility() == View.VISIBLE;
    }

    public void toggleKeyboard() {
        // While hidden, this only asks the host to show the fragment and matches the host dialpad
        // to the layout's current state. Toggling happens only once the fragment is visible.
        if (!isVisible()) {
            this.dialerHost.showFragment(this);
            if (isKeyboardVisible()) {
                this.dialerHost.showDialpad();
            }
        } else if (this.keyboardLayout != null) {
            if (!isKeyboardVisible()) {
                this.keyboardLayout.setVisibility(View.VISIBLE);
                this.dialerHost.showDialpad();
                this.addressText.requestFocus();
            } else {
                this.keyboardLayout.setVisibility(View.INVISIBLE);
                this.dialerHost.hideDialpad();
            }
        }
    }

    public void refreshTab() {
        if (this.tabView != null) {
            this.tabView.refreshTab();
        }
    }

    public void openContactEdit() {
        Intent intent = new Intent(getActivity(), ContactsEditActivity.class);
        ArrayList<String> numberList = new ArrayList<>();
        // Passes the typed number as a one-element list under the number extra.
        numberList.add(this.addressText.getText().toString());
        intent.putStringArrayListExtra("number", numberList);
        startActivity(intent);
    }

    public void addToContacts() {
        // scheduleRefresh runs only when dialWithIntent reports success.
        if (DialUtils.dialWithIntent(getActivity(), this.addressText.getText().toString())) {
            scheduleRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("DialerFragment", "onCreate");
        // The activity must implement DialerCallback; otherwise this cast throws
        // ClassCastException.
        this.dialerHost = (DialerCallback) getActivity();
        this.toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        // Starts loading before the view exists and forces a contact refresh. The tab is read
        // from the intent first, so the first load uses the requested tab.
        this.missedTab = getActivity().getIntent().getBooleanExtra("readMisscall", false);
        loadMatchData(this.missedTab, true);
        // The filter is built here but registered only in onViewCreated with callHistoryReceiver,
        // so both actions reach the fragment only while its view exists.
        this.changeFilter = new IntentFilter("com.app.softphone.callhistory_change");
        this.changeFilter.addAction("com.garnelio.set_defaultaccount");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("DialerFragment", "onCreateView");
        // Inflated without a parent; the framework attaches the returned view.
        this.rootView = inflater.inflate(R.layout.dialer_fragment, null);
        this.optionView = (SimpleOptionView) this.rootView.findViewById(R.id.simple_option);
        this.optionView.setRightOptionEnabled(false);
        this.optionView.setLeftOption(R.drawable.account_switch_icon, new SlidingMenuClickListener(this));
        this.tabView = new TabView(getActivity(), true);
        this.tabView.setFragment(this);
        this.tabView.setLeftText(R.string.callhistory);
        this.tabView.setRightText(R.string.missed);
        this.tabView.setOnTabClickListener(this);
        this.optionView.setCustomeView(this.tabView);
        // The account badge is a separately inflated layout set as the option view's right custom
        // view; updateAccountStatus fills it.
        this.registerStatusView = inflater.inflate(R.layout.account_register_status, null);
        this.defaultAccountName = (TextView) this.registerStatusView.findViewById(R.id.defaultaccountname);
        this.registerStatusIcon = (ImageView) this.registerStatusView.findViewById(R.id.registerstatusicon);
        this.optionView.setRightCustomeView(this.registerStatusView);
        this.historyAdapter = new CallMatchAdapter(this);
        this.listView = (ListView) this.rootView.findViewById(R.id.listView);
        this.emptyView = (TextView) this.rootView.findViewById(R.id.empty);
        this.emptyView.setText("");
        this.progressContainer = (LinearLayout) this.rootView.findViewById(R.id.progressContainer);
        this.progressContainer.setVisibility(View.VISIBLE);
        // setEmptyView makes the list show emptyView whenever the adapter has no rows.
        this.listView.setEmptyView(this.emptyView);
        this.listView.setOnItemClickListener(this);
        this.listView.setAdapter(this.historyAdapter);
        this.listView.setOnTouchListener(new DialerGestureListener(this, getActivity()));
        this.keyboardLayout = (LinearLayout) this.rootView.findViewById(R.id.keyboardLayout);
        this.numpad = (Numpad) this.keyboardLayout.findViewById(R.id.numpad);
        this.addressText = (AddressText) this.rootView.findViewById(R.id.Adress);
        this.addressText.setDialerFragment(this);
        // Numpad key codes and text edits are both routed back into this fragment through handler
        // objects that hold it.
        this.numpad.setOnkeyCodeInputListener(new KeyCodeInputHandler(this));
        this.addressText.addTextChangedListener(new DialerTextWatcher(this));
        ImageView eraseBtn = (ImageView) this.rootView.findViewById(R.id.Erase);
        LinearLayout deleteLayout = (LinearLayout) this.rootView.findViewById(R.id.deleteLayout);
        deleteLayout.setOnClickListener(new ImageClickListener(this, eraseBtn));
        updateEraseIcon(eraseBtn);
        eraseBtn.setOnClickListener(new BackspaceClickListener(this));
        eraseBtn.setOnLongClickListener(new BackspaceLongClickListener(this));
        // The numpad is looked up again from rootView and given the address field; the null check
        // allows layouts without it.
        Numpad pad = (Numpad) this.rootView.findViewById(R.id.numpad);
        if (pad != null) {
            pad.setAddressWidget(this.addressText);
        }
        registerSettingsObserver();
        // When the fragment opens on the missed-calls tab, the host's readMissedCall is called.
        if (this.missedTab) {
            this.dialerHost.readMissedCall();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.log("DialerFragment", "onDestroyView");
        ((ViewGroup) getView()).removeAllViews();
        super.onDestroyView();
        // Undoes the registrations from onCreateView and onViewCreated. unregisterReceiver throws
        // IllegalArgumentException if callHistoryReceiver was never registered.
        unregisterSettingsObserver();
        ContentResolver resolver = getActivity().getContentResolver();
        resolver.unregisterContentObserver(this.callLogObserver);
        resolver.unregisterContentObserver(this.contactsObserver);
        getActivity().unregisterReceiver(this.callHistoryReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, a refresh runs 500 ms later, the host shows contacts and activity sliding is
        // turned off. The cast requires a SlidingBaseActivity host.
        if (hidden) {
            this.delayHandler.postDelayed(new RefreshRunnable(this), 500);
            if (this.dialerHost != null) {
                this.dialerHost.showContacts();
            }
            ((SlidingBaseActivity) getActivity()).setSlidingEnabled(false);
            return;
        }
        ((SlidingBaseActivity) getActivity()).setSlidingEnabled(true);
        if (this.keyboardLayout != null && this.dialerHost != null) {
            if (this.keyboardLayout.getVisibility() != View.VISIBLE) {
                this.dialerHost.hideDialpad();
            } else {
                this.dialerHost.showDialpad();
                this.addressText.requestFocus();
            }
        }
        // Showing the fragment with the missed-calls tab selected sends the unread-changed notice.
        if (this.tabView != null && this.tabView.isRightSelected()) {
            Logger.log("DialerFragment", "notifyMisscallUnread");
            TabView.notifyUnreadChanged(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps repeated within 1000 ms are ignored.
        if (!CommonUtils.isFastDoubleClickWithin(1000L)) {
            Map<String, Object> map = this.historyAdapter.getEntry(position);
            if (map != null) {
                // The number is trimmed before every check below.
                String number = map.get("contacts_number").toString().trim();
                if (DialUtils.isSpecialNumber(number)) {
                    showToast(R.string.invalid_number);
                    return;
                }
                // With dial-edit enabled, the number only fills the field.
                if (PrefsHelper.isDialEditSettings(getActivity())) {
                    showKeyboard();
                    this.addressText.setText(number);
                } else {
                    Boolean isFromHistory = (Boolean) map.get("is_from_history");
                    // Entries not marked as history (flag absent or false) get their formatting
                    // stripped and are capped at 32 characters, then dialed through the plan with
                    // no fixed account. For example, a 40-character stripped number keeps its
                    // first 32 characters.
                    if (isFromHistory == null || !isFromHistory.booleanValue()) {
                        String strippedNumber = PhoneNumberFormatter.stripFormatting(number);
                        if (TextUtils.isEmpty(strippedNumber)) {
                            showToast(R.string.invalid_number);
                            return;
                        }
                        if (strippedNumber != null && strippedNumber.length() > 32) {
                            strippedNumber = strippedNumber.substring(0, 32);
                        }
                        // On failure the number is left in the field for editing; dialPlanReplaced
                        // then reflects this call's plan check.
                        if (!dialChecked(strippedNumber, true, false, -1)) {
                            showKeyboard();
                            this.addressText.setText(strippedNumber);
                        }
                    } else if ("anonymous".equals(number)) {
                        showToast(R.string.invalid_number);
                        return;
                    } else {
                        // History entries dial on their stored account, or -1 when none is stored,
                        // without the plan. A failed dial sets dialPlanReplaced, so redialing from
                        // the field skips the plan once.
                        Integer accountIndex = (Integer) map.get("account_index");
                        if (!dialWithAccount(number, accountIndex == null ? -1 : accountIndex.intValue(), false)) {
                            showKeyboard();
                            this.dialPlanReplaced = true;
                            this.addressText.setText(number);
                        }
                    }
                }
                // Reached only when no branch returned early; focus and cursor go to the end of
                // the field.
                this.addressText.requestFocus();
                this.addressText.setSelection(this.addressText.getText().length());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(this.accountChangedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("onResume");
        // A lock still set here was left by a successful dial or a state-2 plan input. The field
        // is cleared and the lock released.
        if (this.inputLocked) {
            Logger.log("set InputLock false ");
            this.inputLocked = false;
            this.addressText.setText("");
        }
        this.addressText.requestFocus();
        IntentFilter filter = new IntentFilter("com.garnelio.acccount_changed");
        getActivity().registerReceiver(this.accountChangedReceiver, filter);
        // Refreshes the account badge on every resume, because the account receiver is not
        // registered while paused.
        updateAccountStatus(AccountManager.getInstance().getDefaultAccountId(getActivity(), -1));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonUtils.resetLastClickTime();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first view creation skips the reload because onCreate already started one; later
        // re-creations reload the current tab.
        if (this.firstViewCreated) {
            this.firstViewCreated = false;
        } else {
            reloadMatches(this.missedTab);
        }
        ContentResolver resolver = getActivity().getContentResolver();
        // Passing true makes both observers fire for descendant URIs too. These registrations and
        // the receiver are undone in onDestroyView.
        resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, this.callLogObserver);
        resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.contactsObserver);
        getActivity().registerReceiver(this.callHistoryReceiver, this.changeFilter);
    }
}
