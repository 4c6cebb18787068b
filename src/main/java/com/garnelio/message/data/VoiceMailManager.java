/*
 * Keeps one shared voicemail summary built from per-slot counts. MwiListener, registered with
 * PhoneJNI when the instance is created, stores each slot's MailboxCount here and then calls
 * recalculateTotals, showNotification and clearNotification. The class extends ConversationSummary
 * so it can stand as a conversation entry; its unread and total getters, content and last message
 * return these voicemail totals and fixed strings instead of cursor data. clearSlot lets callers
 * drop one slot's counts directly.
 */
package com.garnelio.message.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garnelio.R;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.connect.PhoneJNI.PhoneEventListener;
import com.garnelio.message.MessageState;
import com.garnelio.message.ui.VoiceMailDetailActivity;
import com.garnelio.phone.manager.PhoneService;

/// <summary>
/// 语音留言管理类，单例类
/// </summary>
public class VoiceMailManager extends ConversationSummary {
	Context context;

	/**
	 * Indexed by slot number 0 to 5; a null entry means no counts have been reported for that
	 * slot.
	 */
	public MailboxCount[] slots = new MailboxCount[6]; // 按卡槽保存
	public int unreadCount; // 未听的留言数
	public int newCount; // 新留言数
	public int totalCount; // 所有留言数
	public int trashCount; // 已删除的留言数
	public long lastChangeTime;

	private int notificationId;

	private static VoiceMailManager instance;

	/**
	 * The context passed on the first call is kept for all later work; contexts passed on later
	 * calls are not stored.
	 */
	public static VoiceMailManager getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceMailManager(context);
		}
		return instance;
	}

	/**
	 * Initialized before the constructor body runs, so it already exists when the constructor
	 * registers it.
	 */
	private PhoneEventListener mListener = new MwiListener(this);

	private VoiceMailManager(Context context) {
		this.context = context;
		slots = new MailboxCount[6];
		PhoneJNI.instance().addPhoneEventListenerUnBlock(mListener);
	}

	public String getVoiceMailTitle(Context context) {
		return this.context.getString(R.string.voicemail);
	}

	// 汇总各卡槽的留言数量
	final void recalculateTotals() {
		// lastChangeTime moves only when the summed unread count rises, for example from 2 to 5,
		// not when it falls or stays the same.
		int oldUnreadCount = unreadCount;
		unreadCount = totalCount = trashCount = newCount = 0;
		for (MailboxCount m : slots) {
			if (m != null) {
				unreadCount += m.unreadCount;
				totalCount += m.totalCount;
				trashCount += m.trashCount;
				newCount += m.newCount;
				Log.d("sss", m.unreadCount + " " + m.totalCount);
			}
		}
		if (oldUnreadCount < unreadCount) {
			lastChangeTime = System.currentTimeMillis();
		}
	}

	// 通知栏显示新留言的通知
	final void showNotification() {
		// No notification is shown while a preview is showing with the last recipient equal to
		// sip_server.
		if (MessageState.showPreview && MessageState.lastRecipient.equals("sip_server")) {
			return;
		}
		if (!MessageState.suppressNotifications) {
			String contentText = getLastMessage();
			String title = context.getString(R.string.unread_voicemail);

			Intent intent = new Intent(context, VoiceMailDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent remoteNotification = PendingIntent
					.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			if (PhoneService.isRunning()) {
				// Each notification gets the next id, 1, 2, 3 and so on, until clearNotification
				// resets the counter to 0.
				PhoneService.getRunning().showOtherNotification(contentText, title, remoteNotification, ++notificationId);
			}
			Log.d("sss", "showNotification " + contentText + " " + title);
		}
	}

	public void clearNotification() {
		notificationId = 0;
		if (PhoneService.isRunning()) {
			PhoneService.getRunning().cancelOtherNotification();
		}
	}

    /**
     * 清空某个卡槽的留言
     * @param slot 卡槽
     */
	public void clearSlot(int slot) {
		if (slot < 0 || slot >= 6) {
			return;
		}
		// Example: slots 0 and 1 hold 3 and 2 unread, 5 in all. Clearing slot 0 leaves 2, stamps
		// the time and broadcasts, but keeps the notification because unread is not 0. An empty
		// slot or an index outside 0 to 5 changes nothing.
		int oldUnreadCount = this.unreadCount;
		// Subtracts this slot's counts from the totals and removes the slot entry, so a later
		// recalculateTotals does not add it back.
		MailboxCount mc = this.slots[slot];
		if (mc != null) {
			unreadCount -= mc.unreadCount;
			totalCount -= mc.totalCount;
			trashCount -= mc.trashCount;
			newCount -= mc.newCount;
			this.slots[slot] = null;
			if (oldUnreadCount > unreadCount) {
				// 更新时间
				lastChangeTime = System.currentTimeMillis();

				Intent intent = new Intent();
				intent.setAction("com.garnelio.voice_mail_change");
				context.sendBroadcast(intent);
			}

			if (unreadCount == 0) {
				clearNotification();
			}
		}
	}

	@Override
	public String getContent() {
		return context.getString(R.string.new_voice_mail);
	}

	@Override
	public int getUnreadCount() {
		return this.unreadCount;
	}

	/**
	 * 语音留言总数
	 */
	@Override
	public int getTotalCount() {
		return this.totalCount;
	}

	/**
	 * 会话的快照
	 */
	@Override
	public String getLastMessage() {
		return context.getString(R.string.voicemail);
	}
}
