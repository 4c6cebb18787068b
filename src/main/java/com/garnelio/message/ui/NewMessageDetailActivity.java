/*
 * Composes a new message or shows an existing conversation, depending on whether the launching
 * intent carries a "key_group" RecipientList: without one the activity runs in mode 0 with a
 * recipient chip editor, with one in mode 1 with a message list. The shared group field holds the
 * recipients and account ids that sending, draft saving and loading all read. Recipients also
 * round-trip through ContactsSelectActivity via request code 1 and onActivityResult. Sending
 * queues a trash-clearing task and then a save task on ThreadPools. onResume publishes the open
 * conversation to MessageState, onPause saves a draft and onStop clears the published values
 * again.
 */
package com.garnelio.message.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.BaseActivity;
import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.StateDrawables;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.OptionMenuItem;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.contacts.ui.Contact;
import com.garnelio.contacts.ui.ContactsSelectActivity;
import com.garnelio.message.MessageService;
import com.garnelio.message.MessageState;
import com.garnelio.message.data.RecipientList;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.recipient.RecipientEditTextView;
import com.garnelio.message.recipient.span.RecipientSpanItem;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

public class NewMessageDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 0 for a new message with the recipient editor, 1 for an existing conversation; set only by
     * initFromIntent and read by onClick and send.
     */
    int mode;

    /**
     * Default account id looked up in setupNewMessageView, with -1 passed as the fallback.
     */
    int accountId;
    /**
     * Replaced on every initFromIntent; in mode 0 it is rebuilt from the chips by saveRecipients
     * before each send or picker launch.
     */
    RecipientList group;
    SimpleOptionView optionView;
    ListView detailList;
    private RecipientEditTextView recipientView;
    LinearLayout recipientContainer;
    ImageView contactsButton;
    EditText contentEdit;
    private TextView accountView;
    ImageView sendButton;
    ImageView copyButton;
    ImageView forwardButton;
    MessageAdapter detailAdapter;
    TextView toastView;
    AccountListAdapter helper;
    ProgressDialog progressDialog;
    boolean pending;

    /**
     * When non-null, saveDraft stores this text instead of the editor contents.
     */
    String tempContent = null;

    private View accountStatusView;
    private TextView accountNameView;
    private ImageView statusIcon;
    private Toast toast;
    /**
     * Set true in onResume and false when the contact picker opens, so the onPause caused by the
     * picker skips saveDraft.
     */
    private boolean active = false;
    boolean saving = false;
    boolean sending = false;

    private RelativeLayout newMessageBar;

    /**
     * Both receivers are registered at the end of onCreate and unregistered in onDestroy.
     */
    private MessageChangeReceiver changeReceiver = new MessageChangeReceiver(this);
    Handler handler = new MessageDetailHandler(this);
    AlertDialog dialog = null;
    private TextWatcher textWatcher = new ContentTextWatcher(this);

    private BroadcastReceiver accountReceiver = new AccountChangedReceiver(this);
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the contact picker started from onClick.
        if (1 == requestCode && resultCode == RESULT_OK) {

            // Picker results are read from static lists on the helper rather than from the
            // returned intent.
            List<Contact> contacts = com.garnelio.contacts.ContactsHelper.getSelectedContacts();

            List<Contact> contacts2 = com.garnelio.contacts.ContactsHelper.getDeselectedContacts();

            // Add the newly selected numbers that are not recipients yet
            for (Contact c : contacts) {
                String number = c.getNumber();
                Log.d("sss","first: "+number);
                // group.recipients was filled by saveRecipients just before the picker opened, so
                // numbers already present are not appended twice.
                if (!group.recipients.contains(number)) {
                    recipientView.append(number);
                }
            }

            // The chips are collected once here, before the removal loop below changes the text.
            RecipientSpanItem[] itemS = recipientView.getText().getSpans(0, recipientView.getText().toString().length()-1, RecipientSpanItem.class);

            // Remove the chips of deselected numbers
            for (Contact c : contacts2) {
                String number = c.getNumber();
                // Each deselected number removes every chip whose destination equals it and drops
                // the number from group as well.
                for (RecipientSpanItem i : itemS) {
                    String num = i.getRecipient().getDestination();
                    if (num.equals(number)) {
                        recipientView.removeChip(i);
                        group.removeRecipient(number);
                    }
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Mode 2 is the select mode set by enterSelectMode; back leaves it instead of closing the
        // activity.
        if (detailAdapter.getSelectionMode() == 2) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // Rapid repeat taps are ignored so one tap cannot queue two sends.
            if (!CommonUtils.isFastDoubleClick()) {
                // In mode 0 the chips are copied into group first; with no chips a toast is shown
                // and nothing is sent. In mode 1 group came from the intent.
                if (mode == 0) {
                    saveRecipients();
                    if (group.recipients.isEmpty()) {
                        showToast(R.string.recipient_empty);
                    } else {
                        send();
                    }
                } else {
                    send();
                }
            }
        } else if (v == contactsButton) {
            // The button stays unclickable until ClickableEnabler runs 1000 ms later, which blocks
            // a second picker launch.
            active = false;
            contactsButton.setClickable(false);
            handler.postDelayed(new ClickableEnabler(this), 1000);
            if (!recipientView.hasFocus()) {
                recipientView.requestFocus();
            }
            // Syncs the chips so the picker receives the current recipients as selected_numbers.
            saveRecipients();
            Intent intent4 = new Intent(this, ContactsSelectActivity.class);
            intent4.putExtra("sip_phone_only", true);
            intent4.putExtra("selected_numbers", (ArrayList<String>)group.recipients);
            startActivityForResult(intent4, 1);
        } else if (v == copyButton) {
            // Only the first checked message is copied, and select mode is left only when one
            // exists.
            SmsMessage sms = detailAdapter.getFirstChecked();
            if (sms != null) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText(NewMessageDetailActivity.class.getName(), sms.getContent());
                clipboard.setPrimaryClip(data);
                showToast(R.string.copy_success);
                exitSelectMode();
            }
        } else if (v == forwardButton) {
            if (!CommonUtils.isFastDoubleClick()) {

                SmsMessage sms = detailAdapter.getFirstChecked();
                if (sms != null) {
                    exitSelectMode();

                    // The new intent has no key_group, so initFromIntent opens mode 0 with the
                    // forwarded text prefilled; this activity finishes first.
                    Intent intent = new Intent(this, NewMessageDetailActivity.class);
                    intent.putExtra("message_content", sms.getContent());
                    finish();
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the shared MessageService before any view is set up.
        MessageService.getInstance().reset();
        // One Toast is reused by showToast, so a new message replaces the text of one still
        // showing.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        setContentView(R.layout.new_message_detail_activity);
        optionView = (SimpleOptionView) findViewById(R.id.message_option);
        LinearLayout detailLayout = (LinearLayout)findViewById(R.id.linearlayout1);
        newMessageBar = (RelativeLayout) findViewById(R.id.new_message_bar);
        recipientContainer = (LinearLayout) findViewById(R.id.message_linearlayout_show_container);
        recipientView = (RecipientEditTextView) findViewById(R.id.message_recipient_edittext);
        copyButton = (ImageView) findViewById(R.id.copy);
        forwardButton = (ImageView) findViewById(R.id.forward);
        detailLayout.setBackgroundColor(ThemeSettings.getBackgroundColor(this));

        ImageLoader.getInstance().applyDrawable(copyButton, StateDrawables.createThemeStateDrawable(this, R.drawable.copy_icon_unpressed));
        ImageLoader.getInstance().applyDrawable(forwardButton, StateDrawables.createThemeStateDrawable(this, R.drawable.forward_icon_unpressed));
        copyButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        detailList = (ListView) findViewById(R.id.message_listview_detail_entity_context);
        detailAdapter = new MessageAdapter(this);
        detailList.setAdapter(detailAdapter);
        detailList.setOnScrollListener(new MessageListScrollListener(this));
        detailList.setOnTouchListener(new ListTouchListener(this));
        detailList.setOnItemLongClickListener(new ItemLongClickListener(this));
        detailList.setOnItemClickListener(new SelectItemClickListener(this));
        toastView = (TextView) findViewById(R.id.new_messge_toast);
        // Inflated with no parent; setupNewMessageView later places it in the option bar.
        accountStatusView = getLayoutInflater().inflate(
                R.layout.account_register_status, null);
        accountNameView = (TextView) accountStatusView
                .findViewById(R.id.defaultaccountname);
        statusIcon = (ImageView) accountStatusView
                .findViewById(R.id.registerstatusicon);
        contactsButton = (ImageView) findViewById(R.id.contacts_select);

        sendButton = (ImageView) findViewById(R.id.message_imageview_send);
        sendButton.setContentDescription("send Icon");
        StateListDrawable sendDrawable = (StateListDrawable) StateDrawables.createDisabledStateDrawable(this,
                R.drawable.message_send, this.getResources().getDrawable(R.drawable.message_send_default));
        ImageLoader.getInstance().applyDrawable(sendButton, sendDrawable);
        sendButton.setOnClickListener(this);
        // The send button starts disabled.
        sendButton.setEnabled(false);
        accountView = (TextView) findViewById(R.id.message_account);
        contentEdit = (EditText) findViewById(R.id.message_edittext_trash);
        contentEdit.addTextChangedListener(textWatcher);
        // Must run after every view and the adapter are bound, because initFromIntent writes to
        // all of them.
        initFromIntent(getIntent());
        IntentFilter accountFilter = new IntentFilter();
        accountFilter.addAction("com.garnelio.acccount_changed");
        registerReceiver(accountReceiver, accountFilter);
        IntentFilter changeFilter = new IntentFilter();
        changeFilter.addAction("action.messagedetail.change");
        registerReceiver(changeReceiver, changeFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeReceiver);
        unregisterReceiver(accountReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared first because initFromIntent only sets text when "message_content" is present.
        contentEdit.setText("");
        initFromIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageState.showPreview = false;
        // The draft is saved on every pause, after the keyboard is hidden.
        hideKeyboard4();
        saveDraft();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MessageState.showPreview = true;
        // Published on resume and reset to empty strings in onStop.
        MessageState.lastRecipient = group.getRecipientsText();
        MessageState.lastSender = group.getAccountIdsText();
        optionView.setRightOptionEnabled(true);
        active = true;
        if (recipientView.getVisibility() == View.VISIBLE) {
            recipientView.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MessageState.lastRecipient = "";
        MessageState.lastSender = "";
    }

    /**
     * Opens a fresh helper per call and closes it in finally; any exception is printed and an
     * empty list is returned. ts1 and ts2 are passed straight to listDetails.
     */
    List<SmsMessage> loadMessages(int ts1, int ts2) {
        List<SmsMessage> messages = new ArrayList<SmsMessage>();
        MessageDbHelper db = new MessageDbHelper(this);
        try {
            MessageDao store = new MessageDao(db.getReadableDatabase());
            messages = store.listDetails(group.getRecipientsText(), group.getAccountIdsText(), ts1, ts2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return messages;
    }

    void hideKeyboard4() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        try {
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // swallowed so onPause continues.
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    void showToast(int id) {
        toast.setText(id);
        toast.show();
    }

    /**
     * Clears the adapter, then picks the mode from "key_group"; mode 1 loads details, group info
     * and the message list on pool threads.
     */
    private void initFromIntent(Intent intent) {
        detailAdapter.clearMessages();
        group = (RecipientList) intent.getSerializableExtra("key_group");

        if (group == null) {
            mode = 0;
            this.optionView.setTitle(R.string.new_message);
            // A fresh empty list is created so mode 0 never works on a null group.
            this.group = new RecipientList(this);
            String content = intent.getStringExtra("message_content");
            if (content != null) {
                contentEdit.setText(content);
            }
            setupNewMessageView();
            recipientContainer.setVisibility(View.VISIBLE);
            detailList.setVisibility(View.GONE);
            this.recipientView.setText("");
            this.recipientView.setHint(getString(R.string.recipient));
            // The listeners below are installed on every mode 0 initialization, replacing any set
            // earlier.
            this.recipientView.setOnFocusChangeListener(new FocusHighlightListener(this));
            this.recipientView.setShowView(recipientContainer);
            this.recipientView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
            this.recipientView.setAdapter(new RecipientSuggestionAdapter(this, 2, this));
            this.recipientView.setOnUpdateListener(new EntriesCallback(this));
            this.recipientView.setOnEmptyListener(new RecipientInputWatcher(this));
            contactsButton
                    .setImageDrawable(StateDrawables.createThemeStateDrawable(this, R.drawable.tab_contact));
            contactsButton.setContentDescription("contacts Icon");
            contactsButton.setOnClickListener(this);
        } else {
            mode = 1;
            // The title comes from "key_title"; a missing extra gives a null title.
            this.optionView.setTitle(intent.getStringExtra("key_title"));
            setupDetailView();
            loadDetails();
            loadGroupInfo();
            showMessageList();
        }
    }

    /**
     * Returns silently with no recipients and leaves the text. Otherwise the editor is cleared
     * before the content check, so a blank message is also cleared; e.g. "   " trims to "" in send
     * and only shows the empty-content toast.
     */
    private void sendMessage(String content, boolean showMessage) {

        if (group.recipients.size() == 0)
            return;
        contentEdit.setText("");

        if (isBlank(content)) {
            showToast(R.string.message_content_empty);
        } else {
            ThreadPools.execute(new MessageSaveTask(this, content, showMessage), true);
        }
    }

    /**
     * Besides trimming, the two-character sequence backslash-n is replaced by a space, so a lone
     * literal "\n" also counts as blank.
     */
    private boolean isBlank(String content) {
        return (content.equals("") || content.replace("\\n", " ").trim().equals(""));
    }

    /**
     * Skipped while inactive or with no recipients. tempContent takes priority over the editor
     * text. The recipient and sender strings are captured here on the UI thread before the task
     * runs.
     */
    private void saveDraft() {
        if (active &&
                (contentEdit.getText() != null || tempContent != null)) {
            if (group.recipients.size() == 0)
                return;

            Log.d("message", "save tash mTempTash=" + tempContent);
            String content = "";
            if (tempContent != null) {
                content = tempContent;
            } else {
                content = contentEdit.getText().toString();
            }

            Log.d("message", "save tash content=" + content);
            String recipient = group.getRecipientsText();
            String sender = group.getAccountIdsText();
            // executeSingle is also used for the group loader and the trash clear task.
            ThreadPools.executeSingle(new DraftSaveTask(this, recipient, sender, content));
        }
    }

    /**
     * Called with the default account id when a new message view is set up.
     */
    final void updateAccountView(int defaultAccountId) {
        Account account = AccountManager.getInstance().getAccount(defaultAccountId);
        // The status chip shows only for a configured account with SCA enabled; a null account
        // hides it and removes its click handler.
        if (account != null && account.isConfigured() && account.isScaEnabled()) {
            accountStatusView.setVisibility(View.VISIBLE);
            accountNameView.setText(account.getName());
            statusIcon
                    .setImageResource((account.isBargeinEnabled() ? R.drawable.account_line_icon : R.drawable.account_busy_icon));
            accountStatusView.setOnClickListener(new AccountPickerClickListener(this));
        } else {
            accountStatusView.setVisibility(View.GONE);
            accountStatusView.setOnClickListener(null);
        }
    }

    /**
     * Swaps the recipient editor for the list, then loads the messages off the UI thread.
     */
    final void showMessageList() {
        recipientContainer.setVisibility(View.GONE);
        detailList.setVisibility(View.VISIBLE);
        ThreadPools.execute(new LoadMoreMessagesTask(this), true);
    }

    /**
     * Select mode uses adapter mode 2 and starts with the long-pressed position; the send bar is
     * swapped for the copy and forward buttons.
     */
    final void enterSelectMode(int position) {
        detailAdapter.setSelectionMode(2, position);
        optionView.setSelectedCount(detailAdapter.getCheckedCount());
        copyButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.VISIBLE);
        contentEdit.setVisibility(View.INVISIBLE);
    }

    final void loadDetails() {
        ThreadPools.execute(new NewMessageRefreshTask(this), true);
    }

    /**
     * group is cleared first, so it always matches the current chips; a null chip array leaves it
     * empty. The account id of each chip is stored with its number.
     */
    final void saveRecipients() {
        RecipientSpanItem[] entries = recipientView.getAllChips();
        group.clearAll();
        if (entries != null) {
            for (RecipientSpanItem i : entries) {
                group.addRecipient(this, i.getRecipient().getDestination(), i.getRecipient().accountId);
            }
        }
    }

    private void setupNewMessageView() {
        newMessageBar.setVisibility(View.VISIBLE);
        optionView.setBackOption(true);
        // -1 is passed as the fallback when no default account is known.
        accountId = AccountManager.getInstance().getDefaultAccountId(this, -1);
        updateAccountView(accountId);
        optionView.setRightCustomeView(accountStatusView);
        accountView.setVisibility(View.GONE);
    }

    /**
     * The account name is shown only when some account is active and the group has exactly one
     * account id. An id with no matching account hides the label.
     */
    final void setupDetailView() {
        newMessageBar.setVisibility(View.GONE);
        accountView.setVisibility(View.VISIBLE);
        optionView.setBackOption(true);
        Account[] accounts = AccountManager.getInstance().getActiveAccounts();
        if (accounts.length != 0 && group.accountIds.size() == 1) {
            StringBuffer buffer = new StringBuffer();
            for (int i : group.accountIds) {
                Account account = AccountManager.getInstance().getAccount(i);
                if (account != null) {
                    buffer.append(account.getName());
                    accountView.setText(buffer.toString());
                } else {
                    accountView.setVisibility(View.GONE);
                }
            }
        } else {
            accountView.setVisibility(View.GONE);
        }
        // The call option appears only for a single recipient; otherwise the right option is
        // disabled and hidden.
        if (group.recipients.size() == 1) {
            showCallOption();
        } else {
            accountStatusView.setVisibility(View.INVISIBLE);
            optionView.setRightOptionEnabled(false);
            optionView.setRightOptionVisible(false);
        }
    }

    private void showCallOption() {
        optionView.setRightIcon(R.drawable.call, new SendClickListener(this));
        optionView.setRightOptionEnabled(true);
    }

    final void loadGroupInfo() {
        ThreadPools.executeSingle(new TrashLoader(this));
    }

    /**
     * Both branches trim the text and clear trash first. They differ only in showMessage: false
     * for a new message, true inside a conversation.
     */
    private void send() {
        if (mode == 0) {
            String content = contentEdit.getText().toString().trim();
            prepareSend();
            sendMessage(content, false);
        } else {
            String content = contentEdit.getText().toString().trim();
            prepareSend();
            sendMessage(content, true);
        }
    }

    /**
     * Runs on the single executor, queued before the save task is sent to ThreadPools.execute.
     */
    private void prepareSend() {
        ThreadPools.executeSingle(new TrashClearTask(this));
    }

    final void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_sms_message)
                .setPositiveButton(R.string.yes,
                        new DeleteConfirmClickListener(this))
                .setNegativeButton(R.string.no, new DialogDismissListener(this))
                .show();
    }

    /**
     * Returns the adapter to mode 1 with no position (-1) and restores the send bar that
     * enterSelectMode hid.
     */
    final void exitSelectMode() {
        detailAdapter.setSelectionMode(1, -1);
        optionView.setSelectedMode(false);
        copyButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.GONE);
        contentEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Menu ids are 1234 for select all and 1235 for unselect all. With 5 messages and all 5
     * checked only unselect all is offered; with 4 checked, select all.
     */
    final List<OptionMenuItem> buildSelectMenu() {
        List<OptionMenuItem> list = new ArrayList<OptionMenuItem>();

        if (detailAdapter.getCount() == detailAdapter.getCheckedCount()) {
            list.add(new OptionMenuItem(1235, getResources().getString(
                    R.string.unselect_all)));
        } else {
            list.add(new OptionMenuItem(1234, getResources().getString(R.string.select_all)));
        }
        return list;
    }
    /**
     * Each number is replaced by its SIP contact name when one is found, then joined with commas.
     * E.g. ["100","200"] with 100 named "Desk" gives "Desk,200"; a null list returns null.
     */
    String joinContactNames(List<String> numbers) {
        if (numbers != null) {
            StringBuffer buffer = new StringBuffer();
            for (String i : numbers) {
                String tempname = ContactsHelper.getSipNameByNumber(this, i);

                if (tempname != null) {
                    i = tempname;
                }
                buffer.append(i + ",");
            }

            // Removes the comma appended after the last entry.
            buffer.deleteCharAt(buffer.lastIndexOf(","));

            return buffer.toString();
        } else {
            return null;
        }
    }

    /**
     * Maps the arguments as written: sender becomes the contact number, recipient the content and
     * type the group number. The id also serves as both create and update time. Content type 1,
     * state 1 and message type 2 are fixed values, and the message starts unlocked.
     */
    final SmsMessage buildMessage(long id, String type, String sender, String recipient,
                                  String account) {
        SmsMessage message = new SmsMessage();
        message.setContactNumber(sender);
        message.setContent(recipient);
        message.setContentType(1);
        message.setAccountIndex(account);
        message.setMessageId(id);
        message.setGroupNumber(type);
        message.setLocked(false);
        message.setMsgState(1);
        message.setMsgType(2);
        message.setCreateTime(id);
        message.setUpdateTime(id);
        return message;
    }

}
