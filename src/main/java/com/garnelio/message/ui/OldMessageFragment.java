/*
 * List fragment showing one summary row per conversation, plus a voicemail row when there is
 * voicemail, and opening the detail screen for a tapped row. refreshMessages hands
 * OldMessageRefreshTask to ThreadPools.executeSingle. loadMessages reads the summaries from the
 * database, turns recipient numbers into contact names through per-number caches, places the
 * voicemail entry by time, broadcasts the unread total, and posts the list to the handler as
 * message 1002. A broadcast receiver is registered in onCreate and removed in onDestroy.
 * MessageState.suppressNotifications follows the fragment's visibility.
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
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.message.ContactsEditActivity;
import com.garnelio.message.MessageService;
import com.garnelio.message.MessageState;
import com.garnelio.message.data.ConversationSummary;
import com.garnelio.message.data.RecipientList;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.data.VoiceMailManager;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

public class OldMessageFragment extends ListFragment implements
		AdapterView.OnItemClickListener, SettingsListener {

	static final String LOG_TAG = OldMessageFragment.class.getSimpleName();

	private SimpleOptionView optionView;

	TextView emptyView;

	/**
	 * Rows in display order; it may hold the VoiceMailManager instance as one element, and the
	 * click and menu handlers index it by list position.
	 */
	List<ConversationSummary> messages;
	OldMessageAdapter messageAdapter;
	ProgressDialog progressDialog;
	ScheduledFuture<?> refreshFuture;
	boolean reloadPending;
	LinearLayout progressContainer;

	private ContextMenu contextMenu;
	private AlertDialog deleteDialog;

	/**
	 * Both caches are keyed by recipient number and also keep null results, so a number with no
	 * contact is looked up only once per fragment instance.
	 */
	Map<String, String> contactNames = new HashMap<String, String>();
	private Map<String, Long> contactIds = new HashMap<String, Long>();

	private OldMessageChangeReceiver changeReceiver = new OldMessageChangeReceiver(
			this);

	/**
	 * Receives message 1002 with the loaded list from loadMessages.
	 */
	Handler handler = new OldMessageHandler(this);

	/**
	 * Set only inside loadMessages, so a second call is skipped while one is running.
	 */
	boolean loading = false;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Item 3 is delete and 4 is the contact entry, matching the ids added in
		// onCreateContextMenu.
		switch (item.getItemId()) {
		case 3:
			int pos = info.position;
			// The menu holds only a position, so it is checked against the current list size
			// before use.
			if (pos < messages.size()) {
				if (messages.get(pos) instanceof VoiceMailManager) {
					CommonUtils.showToast(getActivity(),
							getString(R.string.voice_cant_delete));
				} else {
					// The adapter's item is cast to String and passed to the delete confirmation
					// as its key.
					String t = (String) getListAdapter().getItem(pos);
					showDeleteConfirm(t);
				}
			}
			break;
		case 4:
			pos = info.position;
			if (pos < messages.size()) {
				Intent intent = new Intent(getActivity(),
						ContactsEditActivity.class);
				long id = messages.get(pos).getContactId();

				// A positive id opens the existing contact; otherwise the conversation's number
				// goes as a one-element list for a new contact.
				if (id > 0) {
					intent.putExtra("contact_id", id);
					Logger.log(LOG_TAG, "contact_id", id);
				} else {
					intent.putStringArrayListExtra("number", new ArrayList<String>(Collections.singletonList(messages.get(pos).getGroupNumber())));
				}
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		IntentFilter filter = new IntentFilter();

		filter.addAction("action.messagedetail.change");
		filter.addAction("com.garnelio.voice_mail_change");
		filter.addAction("message.unreadcount.change");
		filter.addAction("com.garnelio.contacts_data_changed");
		getActivity().registerReceiver(changeReceiver, filter);

		refreshMessages();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// The menu is rebuilt on every open and stays empty while the fragment is hidden or for
		// the voicemail row.
		menu.clear();

		if (isHidden()) {
			Logger.log(LOG_TAG, "not creat menu for MessageFragment hidden");
		} else {
			int pos = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

			if (pos < messages.size()
					&& !(messages.get(pos) instanceof VoiceMailManager)) {
				menu.setHeaderTitle(R.string.option);
				menu.add(0, 3, 0, R.string.delete);
				// The contact entry is offered only for single-number conversations; "100,200"
				// splits into 2 and gets none.
				if (messages.get(pos).getGroupNumber().split(",").length <= 1) {
					if (messages.get(pos).getContactId() > 0) {
						menu.add(0, 4, 1,
								R.string.editorviewcontact);
					} else {
						menu.add(0, 4, 1,
								R.string.newcontact);
					}
				}
			}

		}
		// Kept so onHiddenChanged can close it when the fragment is hidden.
		this.contextMenu = menu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.message_list_content, container,
				false);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is ignored here.
			getActivity().unregisterReceiver(changeReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Undoes the addListener and registerListener calls made in onViewCreated.
		BlfManager.removeListener(this);

		if (optionView != null)
			optionView.unregisterListener();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Notifications are suppressed while the fragment is shown; showing it also resets
		// MessageService and clears the voicemail notification, and hiding it closes any open
		// context menu and delete dialog.
		MessageState.suppressNotifications = !hidden;

		if (!hidden) {
			MessageService.getInstance().reset();
			VoiceMailManager.getInstance(getActivity()).clearNotification();
		} else {
			if (contextMenu != null) {
				contextMenu.close();
			}
			if (deleteDialog != null && deleteDialog.isShowing()) {
				deleteDialog.dismiss();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The voicemail row opens its own screen; any other row builds a RecipientList from the
		// comma text of numbers and accounts, and its title is the names fillContactInfo stored as
		// lastMessage.
		if (messages.get(position) instanceof VoiceMailManager) {
			Intent voiceDetail = new Intent(getActivity(),
					VoiceMailDetailActivity.class);
			getActivity().startActivity(voiceDetail);
		} else {
			RecipientList group = new RecipientList(getActivity());
			group.setRecipientsFromText(messages.get(position).getGroupNumber());
			group.setAccountIdsFromText(getActivity(), messages.get(position)
					.getAccountNumber());
			Intent messageDetail = new Intent(getActivity(),
					NewMessageDetailActivity.class);
			messageDetail.putExtra("key_group", group);
			messageDetail.putExtra("key_title",
					messages.get(position).getLastMessage());
			getActivity().startActivity(messageDetail);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadPending = false;

		if (!isHidden()) {
			MessageService.getInstance().reset();
			VoiceMailManager.getInstance(getActivity()).clearNotification();
		}
		// True only while the fragment is visible, the same rule onHiddenChanged applies.
		MessageState.suppressNotifications = isHidden() ? false : true;

		// The first resume creates the adapter and wires the click and context-menu listeners, and
		// the first load comes from onCreate; later resumes reload the list instead.
		if (messageAdapter == null) {
			messageAdapter = new OldMessageAdapter(this, getActivity());

			setListAdapter(messageAdapter);
			getListView().setOnItemClickListener(this);
			registerForContextMenu(getListView());

		} else {
			refreshMessages();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStop() {
		super.onStop();

		// Cleared whenever the fragment stops, whether or not it is hidden.
		MessageState.suppressNotifications = false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		emptyView = (TextView) view.findViewById(R.id.empty);
		emptyView.setText("");
		progressContainer = (LinearLayout) view
				.findViewById(R.id.progressContainer);
		// The progress container is made visible when the view is created.
		progressContainer.setVisibility(View.VISIBLE);
		getListView().setEmptyView(emptyView);

		optionView = (SimpleOptionView) view.findViewById(R.id.message_option);
		optionView.setBackOption(false);
		optionView.setRightIcon(R.drawable.tab_add,
				new NewMessageClickListener(this));

		BlfManager.addListener(this);

		if (optionView != null)
			optionView.registerListener();
	}

	/**
	 * Finds the first row older than the voicemail's lastChangeTime so newest-first order holds;
	 * times 900, 700, 500 with voicemail at 600 put it at index 2, and equal times place it after
	 * them.
	 */
	private void insertSorted(List<ConversationSummary> messages,
			VoiceMailManager vm) {
		int i;
		for (i = 0; i < messages.size(); i++) {
			if (messages.get(i).getUpdateTime() < vm.lastChangeTime)
				break;
		}
		messages.add(i, vm);
	}

	/**
	 * For each non-blank number, takes the name from the cache or ContactsHelper and falls back to
	 * the raw number, then joins the names with commas and drops the last comma; "100,200" with
	 * only 100 known as Ann becomes "Ann,200".
	 */
	private void fillContactInfo(String[] recipients,
			ConversationSummary message) {
		if (recipients != null) {
			StringBuffer buf = new StringBuffer();
			for (String n : recipients) {
				if (TextUtils.isEmpty(n.trim()) == false) {
					String contactName = contactNames.get(n);
					Long contactId = contactIds.get(n);
					if (!contactNames.containsKey(n)) {
						Map<String, Object> vmap = ContactsHelper.lookupSipContact(getActivity(),
								n);
						contactName = (String) vmap.get("contacts_name");
						contactNames.put(n, contactName);

						contactId = (Long) vmap.get("contact_id");
						contactIds.put(n, contactId);
					}
					if (contactName == null)
						contactName = n;
					buf.append(contactName + ",");
					// Overwritten for each number, so the last non-blank number decides the id,
					// and -1 means no contact.
					if (contactId == null) {
						message.setContactId(-1L);
					} else {
						message.setContactId(contactId);
					}
				}
			}
			int lastComma = buf.lastIndexOf(",");
			if (lastComma != -1) {
				buf.deleteCharAt(lastComma);
			}
			message.setLastMessage(buf.toString());
		}
	}

	final void refreshMessages() {
		// Loading is done by the task handed to ThreadPools.executeSingle, not on the calling
		// thread.
		ThreadPools.executeSingle(new OldMessageRefreshTask(this));
	}

	final void loadMessages() {
		// The flag skips a reload while one is in progress. It is cleared on every exit, including
		// an early return or an exception.
		if (!loading) {
			loading = true;
			try {

			// Returns when the fragment is detached; checked again after the database work, since
			// it can detach meanwhile.
			if (getActivity() == null)
				return;

			MessageDbHelper helper = new MessageDbHelper(getActivity());
			MessageDao dao = new MessageDao(helper.getReadableDatabase());
			List<ConversationSummary> list = dao.listSummaries();

			int unread = 0;

			if (list != null) {
				try {
					for (ConversationSummary message : list) {
						// An exception here stops the rest of the enrichment for the remaining
						// rows, but the list is still delivered.
						String[] recipients = message.getGroupNumber().split(",");
						fillContactInfo(recipients, message);
						unread += message.getUnreadCount();

						// A conversation with exactly one trashed message takes that message's
						// content as its subject.
						if (message.getTrashCount() == 1) {
							List<SmsMessage> smss = dao.listTrashed(
									message.getGroupNumber(), message.getAccountNumber());
							message.setSubject(smss.get(0).getContent());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			helper.close();
			if (getActivity() == null)
				return;

			VoiceMailManager vm = VoiceMailManager.getInstance(getActivity());
			// The voicemail row and its unread count are added only when there is voicemail.
			if (vm.totalCount > 0) {
				insertSorted(list, vm);
				unread += vm.unreadCount;
			}

			// With no unread messages the broadcast carries -1, not 0.
			if (unread > 0) {
				Intent intent = new Intent(
						"com.garnelio.unread_message");
				intent.putExtra("count", unread);
				getActivity().sendBroadcast(intent);
			} else {
				Intent intent = new Intent(
						"com.garnelio.unread_message");
				intent.putExtra("count", -1);
				getActivity().sendBroadcast(intent);
			}

			// The list is posted as message 1002 so the handler applies it on its own thread.
			Message msg = handler.obtainMessage();
			msg.what = 1002;
			msg.obj = list;
			msg.sendToTarget();
			} finally {
				loading = false;
			}
		}
	}

	private void showDeleteConfirm(final String accountId) {
		// The key from the adapter is given to the positive button's delete listener.
		deleteDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.delete)
				.setMessage(R.string.delete_message_confirmation)
				.setPositiveButton(R.string.yes,
						new OldMessageDeleteListener(this, accountId))
				.setNegativeButton(R.string.no, new OldMessageCancelListener(this))
				.show();
	}

	private void refreshAdapter() {
		if (messageAdapter != null)
			messageAdapter.refreshSettings();
	}

	@Override
	public void onColorChanged(int ID) {
		// Only color id 0 refreshes the adapter settings; other ids are ignored.
		switch (ID) {
		case 0:
			refreshAdapter();
			break;
		}
	}
}
