/*
 * Holds one conversation's summary row: thread id, account and group numbers, latest content and
 * its type, and unread, total and trash counts, all filled from a database cursor by
 * loadFromCursor. Subject, last time, muted flag, last message and contact id are not read from
 * the cursor, so callers set them through setters after loading. Getters return fields as stored,
 * which lets VoiceMailManager override some of them to report its own values instead.
 */
package com.garnelio.message.data;

import android.database.Cursor;

import com.garnelio.common.CursorUtils;
import com.garnelio.common.SerializableBase;

public class ConversationSummary extends SerializableBase<ConversationSummary> {
	private static final String TAG = ConversationSummary.class.getSimpleName();

	private String subject;
	private long lastTime;
	private boolean muted = false; 
	private long threadId = 0;

	/**
	 * Starts as an empty string rather than null until loadFromCursor replaces it.
	 */
	private String accountNumber = "";
	
	private int contentType = 0;
	private String content = "";   ///消息的内容

	private long detailMsgId = 0;
	private long updateTime = 0;
	private int unreadCount = 0;
	private int totalCount = 0;
	private int trashCount = 0; 
	private String groupNumber = ""; 
	public String label;
	private String lastMessage;
	/**
	 * Stays -1 until setContactId is called; loadFromCursor leaves it untouched.
	 */
	private long contactId = -1;
	
	/**
	 * Overwrites only the cursor-backed fields and returns this, so a new instance can be created
	 * and filled in one expression; the cursor must already point at a row, and its _id column
	 * becomes the thread id.
	 */
	public ConversationSummary loadFromCursor(Cursor cursor) {
		this.threadId = CursorUtils.getCursorLong(cursor, "_id");
		this.accountNumber = CursorUtils.getCursorString(cursor, "account_number"); 
		this.contentType = CursorUtils.getCursorInt(cursor, "content_type");
		this.content = CursorUtils.getCursorString(cursor, "content");
		this.detailMsgId =  CursorUtils.getCursorLong(cursor, "detail_msg_id");
		this.updateTime = CursorUtils.getCursorLong(cursor,  "update_time");
		this.unreadCount = CursorUtils.getCursorInt(cursor,  "unread_count");
		this.totalCount = CursorUtils.getCursorInt(cursor,  "total_count");
		this.trashCount = CursorUtils.getCursorInt(cursor,  "trash_count");
		this.groupNumber = CursorUtils.getCursorString(cursor, "group_number"); 
		return this;
	}

	public String getSubject() {
		return subject;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public long getThreadId() {
		return this.threadId;
	}

	public void setLastMessage(String lastmessage) {
		this.lastMessage = lastmessage;
	}

	public long getLastTime() {
		return this.lastTime;
	}

	public String getAccountNumber() {
		return this.accountNumber;
	}

	public String getContent() {
		return this.content;
	}

	public long getUpdateTime() {
		return this.updateTime;
	}

	public int getUnreadCount() {
		return this.unreadCount;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	public int getTrashCount() {
		return this.trashCount;
	}

	public String getGroupNumber() {
		return this.groupNumber;
	}

	/**
	 * 会话的快照
	 */
	public String getLastMessage() {
		return this.lastMessage;
	}

	public boolean isMuted() {
		return this.muted;
	}

	public long getContactId() {
		return this.contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}
}
