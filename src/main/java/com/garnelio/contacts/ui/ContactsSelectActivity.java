/*
 * Runs a contact picker that shows contacts in a grouped expandable list or, while a keyword is
 * typed, in a flat search list, and returns the chosen contacts through ContactsHelper with
 * RESULT_OK. Intent extras read in onCreate set single-select, SIP-only, transfer, preselected
 * numbers and a selection limit; onCreate must build the collections and views before loadContacts
 * starts the background load. Selection is kept as id sets resolved through contactsById, while
 * switchSearchMode drives the search bar, the dark overlay and which list is visible. The receiver
 * and theme listeners registered in onCreate are released in onDestroy.
 */
package com.garnelio.contacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.BaseActivity;
import com.garnelio.R;
import com.garnelio.blf.BLFManager;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.common.view.TabClickListener;
import com.garnelio.common.view.TabView;
import com.garnelio.contacts.ContactsHelper;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.manager.CallState;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsSelectActivity extends BaseActivity implements View.OnClickListener,
        TabClickListener, SettingsListener {

    private static final String TAG = "ContactsSelectActivity";

    TextView emptyView;
    /**
     * Receives the tab messages posted by onLeftTabSelected (2) and onRightTabSelected (1).
     */
    Handler handler = new SelectActivityHandler(this);

    private EditText searchEdit;
    private TextView searchCancel;
    private TextView searchHint;
    private ImageView clearSearchButton;
    /**
     * Tracks whether the clear-text button is shown, so switchSearchMode toggles the button and
     * its listener only on a real change.
     */
    boolean searchKeywordShown = false;

    private SimpleOptionView simpleOption;

    private ExpandableListView expandList;
    private ListView searchList;
    LinearLayout progressContainer;

    private View darkView;
    private LinearLayout buttonLayout;
    private Button doneButton;

    /**
     * True while the search bar is active; setSearchMode updates the option bar only when this
     * flips, and onBackPressed uses it to leave search before closing the screen.
     */
    boolean inSearchMode;
    boolean singleSelectMode;
    boolean sipPhoneOnly;
    boolean isTransfer; // is from transfer
    CallInfo transferSession;
    // 是否保持tempactivity 显示状态
    boolean keepTempActivity;

    String keyword = "";

    /**
     * Resolves selected and deselected ids to Contact objects; ids missing from this map are
     * skipped when counting or returning contacts.
     */
    Map<Long, Contact> contactsById;
    /**
     * Insertion-ordered, so the returned selection follows the order in which ids were added.
     */
    Set<Long> selectedIds;
    /**
     * Ids the user unchecked; pressing Done drops from here any id that is also in selectedIds, so
     * selection wins.
     */
    Set<Long> deselectedIds = new HashSet<Long>();
    Set<Long> lastSelectedIds;
    List<String> initialNumbers;
    ContactsExpandableAdapter contactsAdapter;
    SearchResultAdapter searchAdapter;
    private Toast toast;
    /**
     * Numbers read from the blf_numbers preference in onCreate and checked by isBlfNumber.
     */
    Set<String> blfNumbers;

    /**
     * Store the contacts that shown in this activity.
     * 
     * See {@link ContactsExpandableAdapter#notifyDataSetChanged()}
     */
    List<ContactGroup> contactList;
    private TabView tabView;
    /**
     * Registered in onCreate for BLF status, line status and call-screen resume broadcasts, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new ContactsStatusReceiver(this);
    private LinearLayout tipLayout;
    private TextView tipText;
    /**
     * Maximum selection size, or -1 for no limit; onCreate adds the number of preselected numbers
     * to a real limit.
     */
    private int selectedLimit;
    /**
     * When set, the next switch back to the grouped list reloads contacts instead of only
     * refreshing the adapter.
     */
    private boolean pendingListReload;

    /**
     * Shows the BLF status of the number in the given views.
     */
    final void updateStatusView(TextView nameText, ImageView statusView, String number) {
        // Maps the BLF status value: 0 and any unlisted value show offline, 1, 3 and 4 show busy,
        // and 2 shows online.
        switch (BLFManager.getInstance(this).getBlfStatus(number).getValue()) {
            case 0:
                nameText.setText(R.string.status_offline);
                statusView.setImageResource(R.drawable.offline);
                break;
            case 1:
            case 3:
            case 4:
                nameText.setText(R.string.status_busy);
                statusView.setImageResource(R.drawable.error_line);
                break;
            case 2:
                nameText.setText(R.string.status_online);
                statusView.setImageResource(R.drawable.online);
                break;
            default:
                nameText.setText(R.string.status_offline);
                statusView.setImageResource(R.drawable.offline);
                break;
        }
    }

    void switchSearchMode(SelectSearchMode searchMode) {
        // Empty search field: the grouped list stays under a dark overlay, and the bar and
        // keyboard open only when search is first entered.
        if (SelectSearchMode.SEARCH_MODE_WITHOUT_KEYWORD.equals(searchMode)) {
            if (!inSearchMode) {
                setSearchBarVisible(true);
                showKeyboard(searchEdit);
            }
            if (searchKeywordShown) {
                clearSearchButton.setVisibility(View.GONE);
                clearSearchButton.setOnClickListener(null);
                searchKeywordShown = false;
            }

            setSearchMode(true);
            setListVisible(false);
            setDarkViewVisible(true);
        } else if (SelectSearchMode.SEARCH_MODE_WITH_KEYWORD.equals(searchMode)) {
            if (!searchKeywordShown) {
                clearSearchButton.setVisibility(View.VISIBLE);
                clearSearchButton.setOnClickListener(this);
                searchKeywordShown = true;
            }

            setSearchMode(true);
            setListVisible(true);
            setDarkViewVisible(false);
        } else if (SelectSearchMode.OUT_OF_SEARCH_MODE.equals(searchMode)) {
            // The mode flag drops first so the option bar can return; then the keyboard and bar
            // are reset and the grouped list is shown again.
            setSearchMode(false);

            setDarkViewVisible(false);
            exitSearch();
            setListVisible(false);
        }
    }

    private void showToast(String msg) {
        toast.setText(msg);
        toast.show();
    }

    /**
     * The shared empty view is attached to one list at a time, so the hidden list can never toggle
     * its visibility.
     */
    private void setListVisible(boolean search) {
        if (search) {
            expandList.setEmptyView(null);
            expandList.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
            searchList.setEmptyView(emptyView);
        } else {
            expandList.setVisibility(View.VISIBLE);
            expandList.setEmptyView(emptyView);
            // A pending reload is consumed once and replaces the plain adapter refresh.
            if (pendingListReload){
                pendingListReload=false;
                loadContacts();
            }else{
                contactsAdapter.notifyDataSetChanged();
            }
            searchList.setEmptyView(null);
            searchList.setVisibility(View.GONE);
        }
    }

    /**
     * @param search
     *            true:进入搜索模式，隐藏顶部选项栏
     */
    private void setSearchMode(boolean search) {
        // Acts only on a real change; when search ends the option bar stays hidden in SIP-only
        // mode, matching onCreate.
        if (inSearchMode != search) {
            inSearchMode = search;
            if (search) {
                simpleOption.setVisibility(View.GONE);
            } else if (!sipPhoneOnly) {
                simpleOption.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 此处判断是不是Number是不是blf号码
     */
    boolean isBlfNumber(String number) {
        // Returns true only when the BLF switch preference is on and blfNumbers contains the
        // number; otherwise false, including when the set is null.
        if (PrefsHelper.getBlfSwitch(this, false)) {
            if (blfNumbers != null) {
                return blfNumbers.contains(number);
            }
        }

        return false;
    }

    private void setDarkViewVisible(boolean visible) {
        if (visible) {
            darkView.setVisibility(View.VISIBLE);
            // The overlay has a touch listener only while it is visible and loses it when hidden.
            darkView.setOnTouchListener(new SelectSearchTouchListener(this));
        } else {
            darkView.setVisibility(View.GONE);
            darkView.setOnTouchListener(null);
        }
    }

    private void setSearchBarVisible(boolean visible) {
        if (visible) {
            Drawable right = getResources().getDrawable(R.drawable.search_icon_wh);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            searchEdit.setCompoundDrawables(right, null, null, null);
            searchHint.setVisibility(View.GONE);
            searchEdit.setHint(R.string.searchhinit);
            searchCancel.setVisibility(View.VISIBLE);
            searchCancel.setOnClickListener(this);
        } else {
            // Hiding also clears the text and focus and detaches both button listeners, so a
            // hidden button cannot fire.
            searchEdit.setCompoundDrawables(null, null, null, null);
            searchHint.setVisibility(View.VISIBLE);
            searchEdit.setHint("");
            searchEdit.setText("");
            searchEdit.clearFocus();
            searchCancel.setOnClickListener(null);
            searchCancel.setVisibility(View.GONE);
            clearSearchButton.setOnClickListener(null);
            clearSearchButton.setVisibility(View.GONE);
        }
    }

    // Change the text of done button.
    final void updateDoneButton() {
        if (!singleSelectMode) {
            // Counts distinct numbers rather than ids: two selected contacts that share one number
            // show as Done(1). Ids not in contactsById are not counted. Single-select mode has no
            // Done button, so nothing changes there.
            Set<String> selectedNumbers = new HashSet<String>();
            for (Long id : selectedIds) {
                Contact c = contactsById.get(id);
                if (c != null) {
                    selectedNumbers.add(c.getNumber());
                }
            }
            doneButton.setText(getString(R.string.done) + "(" + selectedNumbers.size() + ")");
        }

    }

    private void hideKeyboard3() {
        InputMethodManager inputManager =
                (InputMethodManager) ContactsSelectActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // When no view has focus, getCurrentFocus returns null and the resulting exception is
            // swallowed, leaving the keyboard as it is.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    private void exitSearch() {
        hideKeyboard3();
        setSearchBarVisible(false);

    }

    /**
     * Load all contacts
     */
    private void loadContacts() {
        // Runs on the cached thread pool so the load stays off the UI thread.
        ThreadPools.executeCached(new ContactsLoader(this));
    }


    final void reloadContacts() {
        // Runs a ContactsQueryTask on the same cached pool.
        ThreadPools.executeCached(new ContactsQueryTask(this));
    }

    private void applyTheme() {
        int color = ThemeSettings.getThemeColor(this);
        searchList.setSelector(DrawableUtils.createColorDrawable(this, color));
        expandList.setSelector(DrawableUtils.createColorDrawable(this, color));
        // onCreate calls this before the adapters exist, hence the null checks; adapters are
        // refreshed only in multi-select mode.
        if (!singleSelectMode) {
            if (contactsAdapter != null) {
                contactsAdapter.notifyDataSetChanged();
            }
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }

    }

    private void startThemeListener() {
        BlfManager.addListener(this);
        if (simpleOption != null) {
            simpleOption.registerListener();
        }
    }

    private void stopThemeListener() {
        BlfManager.removeListener(this);
        if (simpleOption != null) {
            simpleOption.unregisterListener();
        }
    }

    @Override
    public void onLeftTabSelected() {
        // 显示所有联系人界面
        handler.sendEmptyMessage(2);
    }

    /**
     * Keys follow the inline mapping and any other key is ignored; font changes restyle the tabs
     * only outside SIP-only mode, where the tab view exists.
     */
    @Override
    public void onColorChanged(int key) {
        // 0: theme, 1: font, 5: bottom bar color
        if (key == 0) {
            applyTheme();
        } else if (1 == key) {
            if (!sipPhoneOnly) {
                if (tabView != null) {
                    tabView.applyTwoTabStyle(this);
                }
            }
            if (searchCancel != null) {
                searchCancel.setTextColor(ThemeSettings.getTextColor(this));
            }

        } else if (5 == key) {
            buttonLayout.setBackgroundColor(ThemeSettings.getBottomBarColor(this));
        }
    }

    public void finishWithContact(Contact contact) {
        // The result is passed through ContactsHelper rather than the Intent, so the caller reads
        // it from there after RESULT_OK.
        ContactsHelper.setSelectedContact(contact);
        setResult(RESULT_OK);
        Logger.debug(TAG, "click done--- finish");
        finish();
    }

    public void finishWithContacts(List<Contact> selectedContacts, List<Contact> deselectedContacts) {
        ContactsHelper.setSelectedContacts(selectedContacts, deselectedContacts);
        setResult(RESULT_OK);
        Logger.debug(TAG, "click done-- finish");
        finish();
    }

    @Override
    public void onRightTabSelected() {
        // 显示远端联系人
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onMiddleTabSelected() {
        // do nothing
    }

    @Override
    public void onBackPressed() {
        if (inSearchMode) {
            switchSearchMode(SelectSearchMode.OUT_OF_SEARCH_MODE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.btn_search_cancel:
                // 退出search Mode;
                switchSearchMode(SelectSearchMode.OUT_OF_SEARCH_MODE);
                break;
            case R.id.clear_search_text:
                searchEdit.setText("");
                break;
            case R.id.done:
            	Logger.debug(TAG, "click done");
                // Each selected id is removed from deselectedIds and kept only if its contact
                // exists and its number has not been seen yet, so duplicates by number collapse to
                // the first one in selection order.
                List<Contact> selected = new ArrayList<Contact>();
                List<Contact> deselected = new ArrayList<Contact>();
                Set<String> selectedNumbers = new HashSet<String>();

                for (Long id : selectedIds) {
                    Contact c = contactsById.get(id);
                    deselectedIds.remove(id);
                    if (null != c && selectedNumbers.add(c.getNumber())) {
                        selected.add(c);
                    }
                }
                for(Long id: deselectedIds){
                	Contact c = contactsById.get(id);
                	if (null != c ) {
                		deselected.add(c);
               	}
                }
                // 选择数量超过限制
                if (selectedLimit > -1 && selected.size() > selectedLimit) {
                    showToast(getString(R.string.selected_number_limit, selectedLimit));
                    break;
                }
                Logger.debug(TAG, "click done--");
                // finishWithContacts also sets RESULT_OK and stores both lists before finishing.
                setResult(RESULT_OK);
                finishWithContacts(selected,deselected);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_select_activity);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        blfNumbers = PrefsHelper.getStringSet(this, "blf_numbers", new HashSet<String>());
        keepTempActivity = getIntent().getBooleanExtra("change_temp_activity_show_state", false);
        isTransfer = getIntent().getBooleanExtra("istransfer", false);
        // Transfer mode needs an active call on the given line; it forces SIP-only single-select
        // picking and skips the selection extras.
        if (isTransfer) {
            int linenum = getIntent().getIntExtra("transferline", -1);
            transferSession = LineStatusManager.getInstance().getLine(linenum);
            if(transferSession==null||!transferSession.isActive()){
                finish();
            }
            sipPhoneOnly = true;
            singleSelectMode = true;
        } else {
            singleSelectMode = getIntent().getBooleanExtra("single_select_mode", false);
            sipPhoneOnly = getIntent().getBooleanExtra("sip_phone_only", false);
            initialNumbers = getIntent().getStringArrayListExtra("selected_numbers");
            selectedLimit = getIntent().getIntExtra("selected_limit", -1);
            // Only a real limit is widened by the preselected count, e.g. 3 plus 2 initial numbers
            // gives 5, while -1 stays unlimited.
            if (selectedLimit != -1) {
                selectedLimit += initialNumbers == null ? 0 : initialNumbers.size();
            }
        }
        // These collections must exist before the adapters and updateDoneButton read them.
        contactList = new ArrayList<ContactGroup>();
        contactsById = new HashMap<Long, Contact>();
        selectedIds = new LinkedHashSet<Long>();
        lastSelectedIds = new LinkedHashSet<Long>();

        searchEdit = (EditText) findViewById(R.id.search);
        searchCancel = (TextView) findViewById(R.id.btn_search_cancel);
        searchCancel.setTextColor(ThemeSettings.getTextColor(this));
        searchHint = (TextView) findViewById(R.id.search_hinit);
        clearSearchButton = (ImageView) findViewById(R.id.clear_search_text);
        ImageView searchImg = clearSearchButton;
        ImageLoader.getInstance().setDrawable(searchImg, DrawableUtils.createResourcePressedDrawable(ContactsSelectActivity.this, R.attr.search_text_delete, R.drawable.search_delete_pressed, ThemeSettings.getThemeColor(this)));

        // 最多只能选择N个
        if (!singleSelectMode && selectedLimit > -1) {
            tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
            tipLayout.setVisibility(View.VISIBLE);
            tipText = (TextView) findViewById(R.id.tip_text);
            tipText.setText(getString(R.string.selected_number_limit,selectedLimit));
        }

        emptyView = (TextView) findViewById(R.id.empty);
        progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
        emptyView.setText("");
        // The progress container shows until loading completes, and the empty view starts blank.
        progressContainer.setVisibility(View.VISIBLE);

        expandList = (ExpandableListView) findViewById(R.id.expandlist);
        expandList.setEmptyView(emptyView);
        searchList = (ListView) findViewById(R.id.searchlist);
        applyTheme();
        darkView = findViewById(R.id.viewdark);
        // 底部按钮
        buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
        buttonLayout.setBackgroundColor(ThemeSettings.getBottomBarColor(this));
        doneButton = (Button) buttonLayout.findViewById(R.id.done);
        updateDoneButton();

        contactsAdapter = new ContactsExpandableAdapter(this);
        expandList.setAdapter(contactsAdapter);
        expandList.setOnChildClickListener(new ExpandableChildClickListener(this));

        searchAdapter = new SearchResultAdapter(this, this);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new ItemClickListener(this));
        simpleOption = (SimpleOptionView) findViewById(R.id.simple_option);

        // SIP-only mode hides the option bar; otherwise a two-tab All/SIP view reports tab clicks
        // to this activity.
        if (sipPhoneOnly) {
            simpleOption.setVisibility(View.GONE);
        } else {
            // Handle tabs.
            tabView = new TabView(this);
            tabView.setLeftText(R.string.all);
            tabView.setRightText(R.string.sip);
            tabView.setOnTabClickListener(this);
            simpleOption.setCustomeView(tabView);
            simpleOption.setBackOption(false);
        }

        searchEdit.setOnFocusChangeListener(new FocusChangeListener(this));
        searchEdit.addTextChangedListener(new SelectSearchTextWatcher(this));

        // Done and Cancel are wired only in multi-select mode.
        if (singleSelectMode) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            Button ok = (Button) buttonLayout.findViewById(R.id.done);
            Button cancel = (Button) buttonLayout.findViewById(R.id.cancel);
            ok.setContentDescription("ok Icon");
            cancel.setContentDescription("cancel Icon");
            cancel.setOnClickListener(this);
            ok.setOnClickListener(this);
        }
        IntentFilter filter = new IntentFilter("com.garnelio.app.blf_status_change");
        filter.addAction("action_linestatus_change");
        filter.addAction("com.base.module.phone.ui.CallActivity.resume");
        registerReceiver(receiver, filter);
        startThemeListener();

        // The first load starts last, after every view and adapter it updates exists.
        loadContacts();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy:" + this);
        super.onDestroy();
        // Releases the listeners and receiver registered in onCreate.
        stopThemeListener();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when the caller asked for it, the shared CallState flag is set while this screen is
        // in front and cleared when it leaves.
        if (keepTempActivity) {
            CallState.tempActivityShown = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (keepTempActivity) {
        	CallState.tempActivityShown = true;
        }
    }

}
