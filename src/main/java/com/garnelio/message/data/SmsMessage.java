/*
 * Models one stored SMS row. loadFromCursor reads each column into a field, and toContentValues
 * writes the same columns back under the same names, so a message loaded and written again carries
 * the same values. The no-arg constructor starts most fields at empty or zero; the contact number
 * starts empty through its initializer, and the group number stays null until it is set or loaded.
 */
package com.garnelio.message.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.garnelio.common.CursorUtils;
import com.garnelio.common.SerializableBase;

/// <summary>
/// 短信的数据
/// </summary>
public class SmsMessage extends SerializableBase<SmsMessage>{
	private static final String TAG = SmsMessage.class.getSimpleName();
	/**
	 * 0 means the message has no row id yet; toContentValues writes _id only when this is
	 * positive.
	 */
	private long messageId = 0;
	
	///	<summary>
	/// 和我聊天的联系人的号码
	/// </summary>
	private String contactNumber = "";
	
	///	<summary>
	/// 该消息是用哪个SIP账户发送或者接收到的
	/// </summary>
	private String accountIndex = null;
	
	///	<summary>
	/// 短信的内容
	/// </summary>
	private String content;
	
	///	<summary>
	/// 短信的类型
	/// </summary>
	private int contentType;	
	
	///	<summary>
	/// 消息的时区
	/// </summary>
	private long timeZone;
	
	///	<summary>
	/// 消息的创建时间
	/// </summary>
	private long createTime;
	
	///	<summary>
	/// 消息更新时间
	/// </summary>
	private long updateTime;
	
	///	<summary>
	/// 计划发送时间
	/// </summary>
	private long planSendTime;
	
	///	<summary>
	/// 消息的状态
	/// </summary>
	private int msgState;
	
	///	<summary>
	/// 消息的类型
	/// </summary>
	private int msgType;
	
	///	<summary>
	/// 群聊的标志
	/// </summary>
	private int groupFlag;
	
	///	<summary>
	/// 群号码
	/// </summary>
	private String groupNumber;
	/**
	 * Stored as an int column: 0 means unlocked, and any other value means locked.
	 */
	private boolean locked;   //是否锁定
	
	
	/**
	 * Sets content and account index to empty strings. Group flag and group number are not set
	 * here, so they keep 0 and null.
	 */
	public SmsMessage() {
		accountIndex = "";
		content = "";  
		contentType = 0;
		timeZone  = 0;
		createTime = 0;
		updateTime = 0; 
		planSendTime= 0;
		msgState = 0;
		msgType = 0;
		this.locked = false;
	}
	
	public long getMessageId() {
		return messageId;
	}
	
	/**
	 * Reads the row the cursor points at and returns this, so a fresh instance can be filled
	 * inline. The locked column becomes a boolean: 0 gives false, and any other value, such as 1
	 * or 2, gives true.
	 */
	public SmsMessage loadFromCursor(Cursor cursor) {
		messageId = CursorUtils.getCursorLong(cursor, "_id");
		this.contactNumber = CursorUtils.getCursorString(cursor, "contact_number");
		this.accountIndex = CursorUtils.getCursorString(cursor, "account_index");
		this.content = CursorUtils.getCursorString(cursor, "content");
		this.contentType = CursorUtils.getCursorInt(cursor, "content_type");
		this.timeZone = CursorUtils.getCursorLong(cursor,  "time_zone");
		this.createTime = CursorUtils.getCursorLong(cursor,  "create_time");
		this.updateTime = CursorUtils.getCursorLong(cursor,  "update_time");
		this.planSendTime = CursorUtils.getCursorLong(cursor,  "plan_send_time");
		this.msgState = CursorUtils.getCursorInt(cursor,  "msg_state");
		this.msgType = CursorUtils.getCursorInt(cursor,  "msg_type");
		this.groupFlag = CursorUtils.getCursorInt(cursor,  "group_flag");
		this.groupNumber=CursorUtils.getCursorString(cursor,  "group_number");
		if (CursorUtils.getCursorInt(cursor, "locked") == 0) {
			this.locked = false;
		} else {
			this.locked = true;
		}	
		return this;
	}
	
	public void setContentType(int contentType){
		this.contentType=contentType;
	}
	
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setAccountIndex(String accountIndex) {
		this.accountIndex = accountIndex;
	}

	public String getAccountIndex() {
		return accountIndex;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent() {
		return this.content;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public long getUpdateTime() {
		return this.updateTime;
	}

	public int getMsgState() {
		return this.msgState;
	}

	public int getMsgType() {
		return this.msgType;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	/**
	 * Builds column values for this message. An id of 0, as left by the constructor, puts no _id
	 * entry at all, while a message loaded with id 42 puts _id 42. Locked is written as 1 or 0,
	 * the reverse of the mapping in loadFromCursor.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		if (messageId > 0) {
			values.put("_id", messageId);
		}
		values.put("contact_number", this.contactNumber);
		values.put("account_index", this.accountIndex);
		values.put("content", this.content);
		values.put("content_type", this.contentType);
		values.put("time_zone", this.timeZone);
		values.put("create_time", this.createTime);
		values.put("update_time", this.updateTime);
		values.put("plan_send_time", this.planSendTime);
		values.put("msg_state", this.msgState);
		values.put("msg_type", this.msgType);
		values.put("group_flag", this.groupFlag);
		values.put("group_number", this.groupNumber);
		values.put("locked", this.locked ? 1 : 0);
		return values;
	}
}
