/*
 * Shows the conversation summaries, plus a voice mail entry when there is one, and handles
 * opening, deleting and multi-selecting them. Loading reads summaries from the message database,
 * names each number through cached contact lookups, inserts voice mail by update time, broadcasts
 * the unread total and posts the list to the handler. In multi-select mode each summary's muted
 * flag marks it as selected. exitMultiSelect ends that mode on pause, on hide or on back. A change
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.garnelio.message.ui;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.view.OptionMenuItem;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.message.ContactsEditActivity;
import com.garnelio.message.MessageState;
import com.garnelio.message.MessageService;
import com.garnelio.message.data.ConversationSummary;
import com.garnelio.message.data.RecipientList;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.data.VoiceMailManager;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

public class MessageFragment extends ListFragment implements AdapterView.OnItemClickListener, SettingsListener {
    /**
     * Registered in onCreate for four actions and unregistered in onDestroy.
     */
    private MessageFragmentChangeReceiver changeReceiver;
    ScheduledFuture<?> scheduledFuture;
    /**
     * Caches the contact name per phone number, including null for numbers with no contact, so a
     * number already in the map is not looked up again.
     */
    Map<String, String> contactNames;
    /**
     * Contact id per number, filled by the same lookup as contactNames; a number without a contact
     * maps to whatever the lookup returned, possibly null.
     */
    private Map<String, Long> contactIds;
    SimpleOptionView optionView;
    TextView emptyView;
    /**
     * Positions from the list view index straight into this list, which is why several handlers
     * first check the position against its size.
     */
    List<ConversationSummary> messages;
    ConversationListAdapter adapter;
    ProgressDialog progressDialog;
    LinearLayout progressContainer;
    private ContextMenu contextMenu;
    boolean resumed;
    /**
     * While true, a row's muted flag means it is selected, a click toggles that flag, and long
     * clicks are turned off.
     */
    boolean multiSelectMode;
    boolean loading;
    Handler handler;
    static final String TAG = MessageFragment.class.getSimpleName();
    /**
     * The last delete dialog shown, kept so exitMultiSelect and onHiddenChanged can close it.
     */
    private AlertDialog dialog;

    public MessageFragment() {
        this.changeReceiver = new MessageFragmentChangeReceiver(this);
        this.contactNames = new HashMap<String, String>();
        this.contactIds = new HashMap<String, Long>();
        this.multiSelectMode = false;
        this.loading = false;
        // loadMessages posts its finished list here as message 1002.
        this.handler = new MessageFragmentHandler(this);
    }

    // keeps the list ordered by update time, newest first
    private void insertSorted(final List<ConversationSummary> array, final VoiceMailManager voice) {
        // Walks past every entry updated at or after the voice mail's change time, so on a tie the
        // voice mail goes after existing entries. Example: update times 50, 40, 30 with
        // lastChangeTime 40 stop at position 2, giving 50, 40, voice, 30.
        int position;
        for (position = 0; position < array.size() && array.get(position).getUpdateTime() >= voice.lastChangeTime; ++position) {
        }
        array.add(position, voice);
    }

    /**
     * Builds two texts from a group's numbers: the full comma-joined names become the summary's
     * last message, and a shortened form becomes its label. Blank numbers are skipped, and a
     * number with no contact name shows as itself. The contact id is overwritten for each number,
     * so a multi-number group ends with the id of its last non-blank number, or -1 if that number
     * has none.
     */
    private void fillContactNames(final String[] number, final ConversationSummary summary) {
        if (number != null) {
            final StringBuffer buffer = new StringBuffer();
            final StringBuffer buffer2 = new StringBuffer();
            for (int length = number.length, i = 0; i < length; ++i) {
                final String s = number[i];
                if (!TextUtils.isEmpty(s.trim())) {
                    String s2 = this.contactNames.get(s);
                    Long n = this.contactIds.get(s);
                    if (!this.contactNames.containsKey(s)) {
                        final Map<String, Object> localSipContact = ContactsHelper.lookupSipContact(this.getActivity(), s);
                        s2 = (String) localSipContact.get("contacts_name");
                        this.contactNames.put(s, s2);
                        n = (Long) localSipContact.get("contact_id");
                        this.contactIds.put(s, n);
                    }
                    if (s2 == null) {
                        s2 = s;
                    }
                    buffer.append(String.valueOf(s2) + ",");
                    // Only in groups of more than one number are names over 8 characters cut to
                    // their first 5 plus "...". Example: "Alexandra" (9 characters) in a
                    // two-number group gives "Alexa...".
                    if (s2.length() > 8 && number.length > 1) {
                        buffer2.append(String.valueOf(s2.substring(0, 5)) + "...,");
                    } else {
                        buffer2.append(String.valueOf(s2) + ",");
                    }
                    if (n == null) {
                        summary.setContactId(-1L);
                    } else {
                        summary.setContactId(n);
                    }
                }
            }
            // Removes the trailing comma left by the loop. If every number was blank, nothing was
            // appended and both texts stay empty.
            final int lastIndex = buffer.lastIndexOf(",");
            if (lastIndex != -1) {
                buffer.deleteCharAt(lastIndex);
            }
            final int lastIndex2 = buffer2.lastIndexOf(",");
            if (lastIndex2 != -1) {
                buffer2.deleteCharAt(lastIndex2);
            }
            summary.setLastMessage(buffer.toString());
            summary.label = buffer2.toString();
        }
    }

    /**
     * Ignores positions past the end of the list. Otherwise it asks for confirmation and gives the
     * delete listener the group and account numbers that identify the conversation.
     */
    private void showDeleteConfirm(final int position) {
        if (position < messages.size()) {
            final ConversationSummary summary = messages.get(position);
            final String j = summary.getGroupNumber();
            final String d = summary.getAccountNumber();
            dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.delete).setMessage(R.string.delete_message_confirmation).setPositiveButton(R.string.yes, new MessageDeleteConfirmListener(this, j, d)).setNegativeButton(R.string.no, new MessageCancelDialogListener(this)).show();
        }
    }

    /**
     * Runs the load task through ThreadPools.executeSingle instead of on the caller's thread.
     * Called from onCreate and from each resume once the adapter exists.
     */
    final void reloadMessages() {
        ThreadPools.executeSingle(new MessageFragmentLoadTask(this));
    }

    /**
     * Reads all summaries, labels each with contact names, adds the voice mail entry when it has
     * messages, broadcasts the unread total and posts the list to the handler. Nothing is posted
     * if the activity is detached, whether before the database is opened or after it is closed.
     */
    final void loadMessages() {
        // Guards against a second concurrent load. loading is reset at the end of every load,
        // whether or not the activity is still attached.
        if (!loading) {
            loading = true;
            if (getActivity() != null) {
                final MessageDbHelper messageDbHelper = new MessageDbHelper(getActivity());
                final MessageDao messageDao = new MessageDao(messageDbHelper.getReadableDatabase());
                List<ConversationSummary> a = messageDao.listSummaries();
                int unreadCount = 0;
                if (a != null) {
                    try {
                        for (ConversationSummary next : a) {
                            // Group numbers are stored comma-separated, one entry per recipient,
                            // which fillContactNames relies on.
                            fillContactNames(next.getGroupNumber().split(","), next);
                            unreadCount += next.getUnreadCount();
                            // When a conversation has exactly one trashed message, that message's
                            // content becomes the subject.
                            if (next.getTrashCount() == 1) {
                                next.setSubject(messageDao.listTrashed(next.getGroupNumber(), next.getAccountNumber()).get(0).getContent());
                            }
                        }
                    } catch (Exception ex) {
                        // Because the catch is outside the loop, one failure stops labelling the
                        // remaining summaries, but the list is still posted.
                        ex.printStackTrace();
                    }
                }
                messageDbHelper.close();
                if (getActivity() != null) {
                    final VoiceMailManager instance = VoiceMailManager.getInstance(getActivity());
                    // The voice mail entry is listed only when it has at least one message; its
                    // unread count then joins the total.
                    if (instance.totalCount > 0) {
                        // This needs a non-null list, so an empty one is used when
                        // getConversations returned null.
                        if (a == null) {
                            a = new ArrayList<ConversationSummary>();
                        }
                        insertSorted(a, instance);
                        unreadCount += instance.unreadCount;
                    }
                    // A zero total is sent as count -1, and any positive total is sent as is.
                    if (unreadCount > 0) {
                        final Intent intent = new Intent("com.garnelio.unread_message");
                        intent.putExtra("count", unreadCount);
                        getActivity().sendBroadcast(intent);
                    } else {
                        final Intent intent2 = new Intent("com.garnelio.unread_message");
                        intent2.putExtra("count", -1);
                        getActivity().sendBroadcast(intent2);
                    }
                    // The list is null when no summaries were read and no voice mail exists. It is
                    // handed to the handler rather than assigned to messages here.
                    final Message obtainMessage = handler.obtainMessage();
                    obtainMessage.what = 1002;
                    obtainMessage.obj = a;
                    obtainMessage.sendToTarget();
                }
            }
            loading = false;
        }
    }

    /**
     * Builds the single select-all or unselect-all entry for the option view, without counting
     * voice mail rows. Example: three conversations all selected give n == n2 == 3 and "unselect
     * all" (1235), while two of three give "select all" (1234). With no conversations at all, 0 ==
     * 0 also gives "unselect all".
     */
    final List<OptionMenuItem> buildContextMenuItems() {
        final ArrayList<OptionMenuItem> list = new ArrayList<OptionMenuItem>();
        int n = 0;
        int n2 = 0;
        for (final ConversationSummary next : messages) {
            if (!(next instanceof VoiceMailManager)) {
                ++n2;
                if (!next.isMuted()) {
                    continue;
                }
                ++n;
            }
        }
        if (n == n2) {
            Log.d("sss", "add mMessage unselect");
            list.add(new OptionMenuItem(1235, this.getResources().getString(R.string.unselect_all)));
        } else {
            Log.d("sss", "add mMessage select");
            list.add(new OptionMenuItem(1234, this.getResources().getString(R.string.select_all)));
        }
        return list;
    }

    /**
     * Does nothing outside multi-select mode, so pause, hide and back can all call it. Selection
     * flags are left set here, and entering the mode again clears them.
     */
    final void exitMultiSelect() {
        if (multiSelectMode) {
            multiSelectMode = false;
            getListView().setLongClickable(true);
            optionView.setSelectedMode(false);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // A delete dialog opened during selection is cancelled together with the mode.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshTheme();
        }
    }

    final void showDeleteAllDialog() {
        Log.d("sss", "show remove dialog");
        // Stored in dialog so exitMultiSelect and onHiddenChanged can close it.
        dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.delete).setMessage(R.string.delete_sms_message).setPositiveButton(R.string.yes, new MessageRemoveSelectedListener(this)).setNegativeButton(R.string.no, new MessageFragmentCancelListener(this)).show();
    }

    @Override
    public void onColorChanged(final int n) {
        // Only change code 0 refreshes the adapter's theme; other codes are ignored.
        if (n == 0) {
            this.refreshAdapter();
        }
    }

    /**
     * Returns true when the back press was used to leave multi-select mode, telling the caller not
     * to handle it further.
     */
    public boolean handleBackPressed() {
        if (this.multiSelectMode) {
            this.exitMultiSelect();
            return true;
        }
        return false;
    }

    public boolean onContextItemSelected(final MenuItem menuItem) {
        // Item ids match those added in onCreateContextMenu: 2 deletes one conversation, 3 enters
        // multi-select with the pressed row selected, and 4 opens the contact editor.
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        switch (menuItem.getItemId()) {
            default: {
                break;
            }
            case 2: {
                this.showDeleteConfirm(menuInfo.position);
                break;
            }
            case 3: {
                // Entering multi-select first clears every selection flag, so leftovers from an
                // earlier session do not carry over. On a voice mail row a toast is shown and
                // nothing is selected, yet the mode is still entered.
                if (!this.multiSelectMode) {
                    final Iterator<ConversationSummary> iterator = this.messages.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().setMuted(false);
                    }
                    final int position = menuInfo.position;
                    if (position < this.messages.size()) {
                        if (this.messages.get(position) instanceof VoiceMailManager) {
                            CommonUtils.showToast(this.getActivity(), this.getString(R.string.voice_cant_delete));
                        } else {
                            this.messages.get(position).setMuted(true);
                        }
                    }
                    this.multiSelectMode = true;
                    this.getListView().setLongClickable(false);
                    this.adapter.notifyDataSetChanged();
                    // Switches the option view into select mode, with refresh, delete and
                    // select-all handlers built around this fragment.
                    this.optionView.setSelectModeOptions(true, new MessageRefreshClickListener(this), new MessageDeleteClickListener(this), this.buildContextMenuItems(), new MessageSelectAllItemClickListener(this), 1);
                    break;
                }
                break;
            }
            case 4: {
                final int position = menuInfo.position;
                if (position < this.messages.size()) {
                    final Intent intent = new Intent(this.getActivity(), ContactsEditActivity.class);
                    final long c = this.messages.get(position).getContactId();
                    // Only single-number groups reach this, since onCreateContextMenu adds item 4
                    // only for them. A positive id opens that contact; otherwise the single number
                    // is passed to create a new one.
                    if (c > 0L) {
                        intent.putExtra("contact_id", c);
                        Logger.debugValue(MessageFragment.TAG, "contact_id", c);
                    } else {
                        final ArrayList<String> list = new ArrayList<String>();
                        list.add(this.messages.get(position).getGroupNumber());
                        intent.putStringArrayListExtra("number", list);
                    }
                    this.startActivity(intent);
                    break;
                }
                break;
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * Registers the receiver for message detail, voice mail, unread count and contact data
     * changes, then starts the first load.
     */
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.messagedetail.change");
        intentFilter.addAction("com.garnelio.voice_mail_change");
        intentFilter.addAction("message.unreadcount.change");
        intentFilter.addAction("com.garnelio.contacts_data_changed");
        this.getActivity().registerReceiver(this.changeReceiver, intentFilter);
        this.reloadMessages();
    }

    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final android.view.ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Hidden fragments, voice mail rows and out-of-range positions are left with an empty
        // menu, since it is cleared first.
        contextMenu.clear();
        if (this.isHidden()) {
            Logger.debug(MessageFragment.TAG, "not creat menu for MessageFragment hidden");
        } else {
            final int position = ((AdapterView.AdapterContextMenuInfo) contextMenuInfo).position;
            if (position < this.messages.size() && !(this.messages.get(position) instanceof VoiceMailManager)) {
                contextMenu.setHeaderTitle(R.string.option);
                contextMenu.add(0, 2, 0, R.string.delete);
                contextMenu.add(0, 3, 1, R.string.multy_delete);
                // The contact entry is offered only for single-number groups; its label depends on
                // whether the group already has a contact id.
                if (this.messages.get(position).getGroupNumber().split(",").length <= 1) {
                    if (this.messages.get(position).getContactId() > 0L) {
                        contextMenu.add(0, 4, 2, R.string.editorviewcontact);
                    } else {
                        contextMenu.add(0, 4, 2, R.string.newcontact);
                    }
                }
            }
        }
        // Kept even when empty so onHiddenChanged can close it.
        this.contextMenu = contextMenu;
    }

    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.message_list_content, viewGroup, false);
    }

    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that case is ignored here.
        try {
            this.getActivity().unregisterReceiver(this.changeReceiver);
        } catch (IllegalArgumentException ex) {
        }
    }

    public void onDestroyView() {
        // Undoes the listener registrations made in onViewCreated.
        super.onDestroyView();
        BlfManager.removeListener(this);
        if (this.optionView != null) {
            this.optionView.unregisterListener();
        }
    }

    public void onHiddenChanged(final boolean b) {
        // b is true when the fragment becomes hidden. Notifications are suppressed only while it
        // is visible. Becoming visible also resets the message service and clears the voice mail
        // notification, while hiding closes the context menu and dialog and leaves multi-select.
        super.onHiddenChanged(b);
        MessageState.suppressNotifications = !b;
        if (!b) {
            MessageService.getInstance().reset();
            VoiceMailManager.getInstance(this.getActivity()).clearNotification();
        } else {
            if (this.contextMenu != null) {
                this.contextMenu.close();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            this.exitMultiSelect();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // In multi-select a click toggles the row's selection and recounts all selected rows;
        // voice mail rows cannot be selected, but the list is still redrawn. Outside that mode, a
        // voice mail row opens its detail screen and any other row opens the conversation, with
        // its joined contact names as the title.
        if (this.multiSelectMode) {
            if (!(this.messages.get(n) instanceof VoiceMailManager)) {
                this.messages.get(n).setMuted(!this.messages.get(n).isMuted());
                int n3 = 0;
                final Iterator<ConversationSummary> iterator = this.messages.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().isMuted()) {
                        ++n3;
                    }
                }
                this.optionView.setMenuItemsWithCount(this.buildContextMenuItems(), n3);
            }
            this.adapter.notifyDataSetChanged();
        } else if (this.messages.get(n) instanceof VoiceMailManager) {
            final Intent intent = new Intent(this.getActivity(), VoiceMailDetailActivity.class);
            this.getActivity().startActivity(intent);
        } else {
            final RecipientList recipientList = new RecipientList(this.getActivity());
            recipientList.setRecipientsFromText(this.messages.get(n).getGroupNumber());
            recipientList.setAccountIdsFromText(this.getActivity(), this.messages.get(n).getAccountNumber());
            final Intent intent2 = new Intent(this.getActivity(), NewMessageDetailActivity.class);
            intent2.putExtra("key_group", recipientList);
            intent2.putExtra("key_title", this.messages.get(n).getLastMessage());
            this.getActivity().startActivity(intent2);
        }
    }

    public void onPause() {
        // Leaving the screen ends multi-select and lifts notification suppression.
        super.onPause();
        this.exitMultiSelect();
        MessageState.suppressNotifications = false;
    }

    /**
     * The first resume creates the adapter and wires up the list view, and later resumes reload
     * the messages, since onCreate already started the first load. As in onHiddenChanged,
     * notification suppression follows visibility.
     */
    public void onResume() {
        super.onResume();
        this.resumed = false;
        if (!this.isHidden()) {
            MessageService.getInstance().reset();
            VoiceMailManager.getInstance(this.getActivity()).clearNotification();
        }
        MessageState.suppressNotifications = !this.isHidden();
        if (this.adapter == null) {
            this.adapter = new ConversationListAdapter(this, this.getActivity());
            this.setListAdapter(this.adapter);
            this.getListView().setOnItemClickListener(this);
            this.registerForContextMenu(this.getListView());
        } else {
            this.reloadMessages();
        }
    }

    public void onSaveInstanceState(final Bundle bundle) {
    }

    public void onStop() {
        super.onStop();
    }

    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The progress container is made visible and the empty view is blanked before any list
        // arrives.
        this.emptyView = (TextView) view.findViewById(R.id.empty);
        this.emptyView.setText("");
        (this.progressContainer = (LinearLayout) view.findViewById(R.id.progressContainer)).setVisibility(View.VISIBLE);
        this.getListView().setEmptyView(this.emptyView);
        (this.optionView = (SimpleOptionView) view.findViewById(R.id.message_option)).setBackOption(false);
        this.optionView.setRightOption(R.drawable.tab_add, "add Icon", new AddMessageClickListener(this));
        // Paired with removeListener and unregisterListener in onDestroyView.
        BlfManager.addListener(this);
        if (this.optionView != null) {
            this.optionView.registerListener();
        }
    }
}
