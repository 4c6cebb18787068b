/*
 * Screen for choosing where to transfer the call on the line named by the "transferline" extra.
 * The user types a number, taps a history, contacts or CallInfo row, or picks a contact, then
 * presses blind or attended transfer. The choice returns to the caller through setResult on the
 * launching intent. onCreate registers two content observers and a receiver that onDestroy
 * unregisters, and loadMatchData guards the loader with dataLoading, pendingReload and
 * reloadAfterLoad.
 */
package com.garnelio.phone.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garnelio.BaseActivity;
import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.contacts.ContactsHelper;
import com.garnelio.contacts.ui.Contact;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.DialPlan;
import com.garnelio.phone.base.DialPlanStateValue;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.manager.CallState;
import com.garnelio.phone.manager.DialUtils;
import com.garnelio.settings.PhoneSettings;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransferActivity extends BaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
    AddressText addressText;
    private SimpleOptionView optionView;
    CharSequence hintText;
    ArrayList<Map<String, Object>> matchItems;
    List<Map<String, Object>> matchData;
    /**
     * Set by loadMatchData before a TransferCallHistoryLoader is queued; while it is true, further
     * calls only record pendingReload instead of starting a second loader.
     */
    boolean dataLoading;
    boolean pendingReload;
    TransferAdapter adapter;
    CallInfo line;
    private ListView listView;
    /**
     * Set only when the deferred request was a forced one (argument true).
     */
    boolean reloadAfterLoad;
    private Toast toast;
    /**
     * Guards the transfer buttons against a second press; cleared whenever a press does not end
     * with the activity finishing.
     */
    private boolean locked;
    private final int MSG_GET_DATA_FINISH = 1333;
    private final int MSG_LDAP_FINISH = 1334;
    private final int MSG_UNUSED = 1314;
    /**
     * Set whenever the input text is rewritten with a dial plan result.
     */
    boolean dialPlanReplaced = false;

    /**
     * Built at field initialization with this activity; onCreate registers it and onDestroy
     * unregisters it.
     */
    private BroadcastReceiver callReceiver = new TransferReceiver(this);

    /**
     * Reuses the single Toast made in onCreate, so a new message replaces the shown one instead of
     * queuing; calling it before onCreate would fail on a null toast.
     */
    private void showToast(int paramInt) {
        this.toast.setText(paramInt);
        this.toast.show();
    }

    // Gives the helper classes access to the private loader
    static void access$2100(TransferActivity activity, boolean z) {
        // The flag is passed unchanged as loadMatchData's forced argument.
        activity.loadMatchData(z);
    }

    /**
     * Example: loadMatchData(false) starts a loader. A call to loadMatchData(true) before that
     * loader ends sets pendingReload and reloadAfterLoad and returns without queuing anything.
     */
    private void loadMatchData(boolean paramBoolean) {
        if (this.dataLoading) {
            Logger.a("TransferActivity", "loadMatchData already");
            this.pendingReload = true;
            if (paramBoolean) {
                this.reloadAfterLoad = true;
            }
            return;
        }
        this.dataLoading = true;
        ThreadPools.executeCached(new TransferCallHistoryLoader(this, paramBoolean));
    }

    /**
     * Used by the transfer buttons. Checks the whole input against the default account's dial
     * plan, with its length and that account's rule setting. States 1 and 2 return true, after
     * rewriting the input when mDtmfReplaced is non-empty and differs. States -1 and 0 show a
     * toast and return false, and empty text or a null result returns false silently. E.g. input
     * "123" with state 2 and mDtmfReplaced "9123" leaves "9123" for onClick to read.
     */
    private boolean checkDialPlan() {
        boolean bool = false;
        Object localObject = this.addressText.getText().toString();
        int i = ((String) localObject).length();
        if (!TextUtils.isEmpty((CharSequence) localObject)) {
            int j = AccountManager.getInstance().getDefaultAccountId(this, -1);
            DialPlanStateValue value = DialPlan.instance().dialPlanCheck(j, (String) localObject, i, PhoneSettings.getInstance().getRuleEnabled(j));
            if (value != null) {
                if ((value.mState == 2) || (value.mState == 1)) {
                    if ((!TextUtils.isEmpty(value.mDtmfReplaced)) && (!value.mDtmfReplaced.equals(localObject))) {
                        this.dialPlanReplaced = true;
                        this.addressText.setText(value.mDtmfReplaced);
                        this.addressText.setSelection(this.addressText.getText().length());
                        Logger.d("CallLog", "--------DialPlan replace-string-->>" + value.mDtmfReplaced);
                    }
                    bool = true;
                } else if (value.mState == -1) {
                    showToast(R.string.dialplan_notmatch);
                } else if (value.mState == 0) {
                    showToast(R.string.dialplan_neadmore);
                }
            }
        }
        return bool;
    }

    /**
     * Unlike checkDialPlan, this returns true only for state 2, after the same rewrite, and for
     * state -1, after the not-match toast. States 1 and 0, a null result and empty text all return
     * false, and state 0 shows no toast.
     */
    final boolean validateDialPlan() {
        boolean bool = true;
        Object localObject = this.addressText.getText().toString();
        int i = ((String) localObject).length();
        if (!TextUtils.isEmpty((CharSequence) localObject)) {
            int j = AccountManager.getInstance().getDefaultAccountId(this, -1);
            DialPlanStateValue value = DialPlan.instance().dialPlanCheck(j, (String) localObject, i, PhoneSettings.getInstance().getRuleEnabled(j));
            if ((value != null) && (value.mState != 1) && (value.mState != 0)) {
                if (value.mState == 2) {
                    if ((!TextUtils.isEmpty(value.mDtmfReplaced)) && (!value.mDtmfReplaced.equals(localObject))) {
                        this.dialPlanReplaced = true;
                        this.addressText.setText(value.mDtmfReplaced);
                        this.addressText.setSelection(this.addressText.getText().length());
                    }
                    return bool;
                } else if (value.mState == -1) {
                    showToast(R.string.dialplan_notmatch);
                    return bool;
                }
            }
        }
        return false;
    }

    /**
     * For request code 1001 with RESULT_OK (-1), only the first contact in ContactsHelper's
     * selected list is used, and its number replaces the input with the cursor at the end. Every
     * result is still passed to super.
     */
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        if ((paramInt1 == 1001) && (paramInt2 == -1)) {
            List<Contact> localList = ContactsHelper.getSelectedContacts();
            if ((localList != null) && (localList.size() > 0)) {
                String str = localList.get(0).getNumber();
                this.addressText.setText(str);
                this.addressText.setSelection(this.addressText.getText().length());
            }
        }
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    /**
     * Only the two transfer buttons are handled; onCreate registers this activity as their click
     * listener.
     */
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.transfer_blind:
            case R.id.transfer_attended:
                if (this.locked) {
                    return;
                }
                Logger.a("TransferActivity", "---mLock----");
                this.locked = true;
                // Attended transfer needs a free line, so with no idle line it shows a toast and
                // unlocks without checking the number.
                if (paramView.getId() == R.id.transfer_attended)
                    if (LineStatusManager.getInstance().countIdleLines() == 0) {
                        showToast(R.string.transfer_fail_limit_lines);
                        this.locked = false;
                        break;
                    }

                // On success the caller gets the possibly rewritten number, and the pressed
                // button's view id as transfertype, so the caller must compare against these R.id
                // values. locked stays set because the activity is finishing.
                if (checkDialPlan()) {
                    String str = this.addressText.getText().toString();
                    getIntent().putExtra("transfernumber", str);
                    getIntent().putExtra("transfertype", paramView.getId());
                    setResult(-1, getIntent());
                    finish();
                }
                else
                    this.locked = false;
                break;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.a("TransferActivity", "onCreate " + this);
        this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        setContentView(R.layout.transferkeypad);
        // The line index is -1 when the extra is missing. If the line is null or inactive,
        // finish() is called, but it does not end onCreate, so the rest of the setup still runs
        // and stays matched by onDestroy's unregistering.
        int i = getIntent().getIntExtra("transferline", -1);
        this.line = LineStatusManager.getInstance().getLine(i);
        if ((this.line == null) || (!this.line.isActive()))
            finish();
        this.optionView = ((SimpleOptionView) findViewById(R.id.simple_option));
        this.optionView.setBackOption(true);
        this.optionView.setRightIcon(R.drawable.tab_contact, new ContactsPickClickListener(this, i));
        this.adapter = new TransferAdapter(this);
        this.listView = ((ListView) findViewById(R.id.listView));
        this.listView.setOnItemClickListener(this);
        this.listView.setAdapter(this.adapter);
        int j = ThemeSettings.getThemeColor(this);
        this.listView.setSelector(DrawableUtils.createColorDrawable(this, j));
        this.addressText = ((AddressText) findViewById(R.id.Adress));
        this.addressText.addTextChangedListener(new MultiDeleteListener(this));
        ImageView eraseView = (ImageView) findViewById(R.id.Erase);
        LinearLayout deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
        deleteLayout.setOnClickListener(new ProxyClickListener(this, eraseView));
        eraseView.setImageDrawable(DrawableUtils.createResourcePressedDrawable(this, R.attr.dial_input_delete_default, R.drawable.delete_pressed, j));
        eraseView.setOnClickListener(new TransferBackspaceClickListener(this));
        eraseView.setOnLongClickListener(new ClearLongClickListener(this));
        Numpad numpad = (Numpad) findViewById(R.id.numpad);
        // A layout without a numpad is accepted; otherwise the numpad passes addressText to its
        // Digits.
        if (numpad != null) {
            numpad.setAddressWidget(this.addressText);
        }
        LinearLayout btnLayout = (LinearLayout) findViewById(R.id.btnlayout);
        btnLayout.setBackgroundColor(ThemeSettings.getBackgroundColor(this));
        Button blindTransferBtn = (Button) btnLayout.findViewById(R.id.transfer_blind);
        Button attendTransferBtn = (Button) btnLayout.findViewById(R.id.transfer_attended);
        blindTransferBtn.setOnClickListener(this);
        attendTransferBtn.setOnClickListener(this);
        ContentResolver localContentResolver = getContentResolver();
        // notifyForDescendants is true, so changes to any URI under the call log or contacts
        // trigger the observers.
        localContentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, this.callLogObserver);
        localContentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.contactsObserver);
        IntentFilter localIntentFilter = new IntentFilter("com.app.softphone.callhistory_change");
        localIntentFilter.addAction("action_linestatus_change");
        localIntentFilter.addAction("com.base.module.phone.ui.CallActivity.resume");
        registerReceiver(this.callReceiver, localIntentFilter);
        loadMatchData(true);
    }

    protected void onDestroy() {
        ContentResolver localContentResolver = getContentResolver();
        localContentResolver.unregisterContentObserver(this.callLogObserver);
        localContentResolver.unregisterContentObserver(this.contactsObserver);
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on onCreate always registering it.
        unregisterReceiver(this.callReceiver);
        super.onDestroy();
        Logger.a("TAG", "onDestroy " + this);
    }

    /**
     * An item is either a CallInfo, whose code goes back as transfertoline with RESULT_OK, or a
     * Map row. A Map row's contacts_number is copied into the input unless
     * DialUtils.isSpecialNumber accepts it, and the row must contain that key because toString is
     * called on its value.
     */
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        Object localObject1 = this.adapter.getItem(paramInt);
        int i;
        if ((localObject1 != null) && ((localObject1 instanceof CallInfo))) {
            CallInfo callInfo = (CallInfo) localObject1;
            getIntent().putExtra("transfertoline", callInfo.getCode());
            setResult(-1, getIntent());
            finish();
        } else if (localObject1 != null) {
            Map<String, Object> localObject2 = (Map) localObject1;
            String str = ((Map) localObject2).get("contacts_number").toString();
            if (!DialUtils.isSpecialNumber(str)) {
                i = 1;
                Boolean localObject3 = (Boolean) ((Map) localObject2).get("is_from_history");
                if ((localObject3 == null) || (localObject3.booleanValue() != true))
                    i = 0;
                this.addressText.setText(str);
                this.addressText.setSelection(this.addressText.getText().length());
            }
        }
    }

    /**
     * The observers and the handler are created in the constructor; the no-argument Handler binds
     * to the looper of the thread that creates the activity, so observer callbacks run there.
     */
    private ContentObserver callLogObserver;
    private ContentObserver contactsObserver;
    Handler ldapHandler;
    private Handler handler;

    protected void onPause() {
        super.onPause();
        // CallState.isForeground is a static flag, set on resume and cleared on pause.
        CallState.isForeground = false;
    }

    protected void onResume() {
        super.onResume();
        CallState.isForeground = true;
        CommonUtils.resetLastClickTime();
    }

    public TransferActivity() {
        // The handler is created first because both observers are constructed with it.
        this.handler = new Handler();
        this.callLogObserver = new CallLogObserver(this, this.handler);
        this.contactsObserver = new TransferContactsObserver(this, this.handler);
        this.ldapHandler = new TransferHandler(this);
    }


}
