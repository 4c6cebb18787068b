/*
 * Drives message traffic for MessageService. Its constructor creates the service's queue and
 * starts a SendThread that takes queued messages into pendingMessage one at a time. When the send
 * result event comes back, handleSendResult marks that message sent or failed and wakes the thread
 * for the next one. Incoming messages are saved by a SaveMessageTask, which calls back into
 * buildMessage and showNotification. notificationCount and lastTitle carry notification state
 * between messages until reset clears them.
 */
package com.garnelio.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.message.data.RecipientList;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;
import com.garnelio.message.ui.NewMessageDetailActivity;
import com.garnelio.phone.manager.PhoneService;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageSender {
	Context context;
	final MessageService service;
	private SendThread sendThread;
	/**
	 * Set by the send thread and cleared by the result handlers once its status is stored.
	 */
	SmsMessage pendingMessage;
	private Set<String> pendingNumbers;
	private String lastTitle;
	private int notificationCount;

	MessageSender(MessageService service, Context context) {
		this.service = service;
		this.pendingNumbers = new HashSet<String>();
		this.context = context;
		// The queue must exist before the thread starts, because the thread takes from it straight
		// away.
		service.messageQueue = new LinkedBlockingQueue<SmsMessage>();
		if (sendThread == null) {
			sendThread = new SendThread(this);
			sendThread.running = true;
			sendThread.start();
		}
	}

	/**
	 * The recipient list built from input supplies the account index text and group number. The
	 * destination becomes the contact number. The creation and update times share one timestamp.
	 */
	final SmsMessage buildMessage(Context context, String input,
			String destintaion, String content,
			int accountIndex) {
		RecipientList recipients = new RecipientList(context);
		recipients.addRecipient(context, input, accountIndex);
		SmsMessage message = new SmsMessage();
		message.setContactNumber(destintaion);
		message.setAccountIndex(recipients.getAccountIdsText());
		message.setContent(content);
		message.setContentType(1);
		long time = System.currentTimeMillis();
		message.setCreateTime(time);
		message.setGroupNumber(recipients.getRecipientsText());
		message.setLocked(false);
		message.setMsgState(257);
		message.setMsgType(1);
		message.setUpdateTime(time);
		return message;
	}

	/**
	 * Replaces each number with its SIP contact name when one is found, joins them with commas and
	 * drops the trailing comma. For {"100","200"}, where only 100 has a name N, the result is
	 * "N,200". A null array gives null.
	 */
	private String joinNumbers(Context context, String[] numbers) {
		if (numbers != null) {
			StringBuffer sb = new StringBuffer();
			for (String s : numbers) {
				String name = ContactsHelper.getSipNameByNumber(context, s);
				sb.append(((name != null) ? name : s) + ",");
			}
			sb.deleteCharAt(sb.lastIndexOf(","));
			return sb.toString();
		}
		return null;

	}

	/**
	 * Marks the pending message failed (state 3) and drops it; does nothing when nothing is
	 * pending.
	 */
	private void failPending(Context context, int reasonCode) {
		if (pendingMessage != null) {
			// state 3 marks a failed send
			updateStatus(context, pendingMessage, 3);
			pendingMessage = null;
		}
	}

	void showNotification(Context context, SmsMessage msg) {
		Logger.d(MessageService.TAG, "showNotification"
				+ MessageState.showPreview + " "
				+ MessageState.suppressNotifications + " "
				+ msg.getGroupNumber() + " " + msg.getContent());
		// Skipped when notifications are globally suppressed. Also skipped when preview is on and
		// the message's group number and account index equal lastRecipient and lastSender.
		if ((MessageState.showPreview
				&& MessageState.lastRecipient.equals(msg.getGroupNumber())
				&& MessageState.lastSender.equals(msg.getAccountIndex()))
				|| MessageState.suppressNotifications) {
			Logger.d(MessageService.TAG, "don't showNotification");
			return;
		}
		String[] splits = msg.getGroupNumber().split(",");
		String title = joinNumbers(context, splits);
		String title2 = title;
		Log.d("sss", "the title is " + title);
		// lastTitle starts null and reset sets it to "", so either counts as the first
		// notification. After a reset, the first message shows the names with its content. The
		// second shows the new_message title with a count text of 2.
		if (TextUtils.isEmpty(lastTitle)) {
			lastTitle = msg.getContent();
		} else {
			title = context.getString(R.string.new_message);
			lastTitle = context
					.getString(R.string.mis_message_count, (notificationCount + 1) + "");
		}
		Intent intent = new Intent(context, NewMessageDetailActivity.class);
		RecipientList recipients = new RecipientList(context);
		recipients.setRecipientsFromText(msg.getGroupNumber());
		recipients.setAccountIdsFromText(context, msg.getAccountIndex());
		intent.putExtra("key_group", recipients);
		// The launch title is always the joined names, even when the shown title is the generic
		// one.
		intent.putExtra("key_title", title2);
		intent.putExtra("key_notification", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and FLAG_UPDATE_CURRENT, each notification refreshes the extras of
		// the same pending intent, so it opens the latest conversation.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (PhoneService.isRunning()) {
			// notificationCount goes up only when PhoneService is running and the notification is
			// shown.
			PhoneService.getRunning().showMessageNotification(title, lastTitle,
					pendingIntent, ++notificationCount);
		}
	}

	void handleSendResult(Context context, Object[] args) {
		if (args.length == 1 && args[0] instanceof Integer) {
			int code = (Integer) args[0];
			// Codes 200 to 299 count as success; any other integer fails the pending message.
			if (code > 199 && code < 300) {
				Logger.log("SendState", "send ok");
				if (pendingMessage != null) {
					// state 4 marks a sent message
					updateStatus(context, pendingMessage, 4);
					pendingMessage = null;
				}
			} else {
				Logger.log("SendState", "send fail");
				failPending(context, code);
			}
		}
		// The thread is woken even when args had the wrong shape, so a malformed result still lets
		// the next message go out.
		synchronized (sendThread) {
			sendThread.resultArrived = true;
			sendThread.notify();
		}
	}

	final void onMessageReceived(Context context, Object[] args) {
		// Only an (Integer account, String number, String content) triple is accepted; other
		// events are dropped without notice.
		if (args.length == 3 && args[0] instanceof Integer
				&& args[1] instanceof String && args[2] instanceof String) {
			ThreadPools.executeSingle(new SaveMessageTask(this, args, context));
		}

	}

	/**
	 * Clearing the count and title makes the next notification count as the first again.
	 */
	public void reset() {
		notificationCount = 0;
		pendingNumbers.clear();
		lastTitle = "";
		if (PhoneService.isRunning()) {
			PhoneService.getRunning().cancelMessageNotification();
		}
	}

	public boolean updateStatus(Context context, SmsMessage msg, int newState) {
		boolean success = false;
		// A failed message that has no stored id is inserted as a new row: state 257, type 2,
		// fresh timestamps and its contact number as group number. This branch always returns
		// false, whether or not the insert worked.
		if ((newState == 3) && (msg.getMessageId() < 0)) {
			// a failed message that was never stored is inserted as a new one
			msg.setMsgState(257);
			msg.setMsgType(2);
			long time = System.currentTimeMillis();
			msg.setUpdateTime(time);
			msg.setCreateTime(time);
			msg.setGroupNumber(msg.getContactNumber());
			MessageDbHelper helper = new MessageDbHelper(context);
			try {
				MessageDao dao = new MessageDao(helper.getWritableDatabase());
				long id = dao.insertDetail(context, msg, false);
				if (id != -1) {
					showNotification(context, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (helper != null) {
					helper.close();
				}
			}
		} else if (msg.getMsgState() != newState) {
			msg.setMsgState(newState);
			msg.setUpdateTime(System.currentTimeMillis());
			MessageDbHelper helper = new MessageDbHelper(context);
			try {
				MessageDao dao = new MessageDao(helper.getWritableDatabase());
				success = dao.updateDetail(context, msg, true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (helper != null) {
					helper.close();
				}
			}
		}
		return success;

	}

}
