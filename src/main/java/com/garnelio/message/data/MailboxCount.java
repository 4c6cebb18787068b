/*
 * Plain holder for one slot's voicemail counts; the constructor takes total and trash before new,
 * which differs from the field order.
 */
package com.garnelio.message.data;

public class MailboxCount {
	public int slot; // 卡槽
	public int unreadCount; // 未听的留言数
	public int newCount; // 新留言数
	public int totalCount; // 所有留言数
	public int trashCount; // 已删除的留言数
	
	public MailboxCount(int slot, int unreadCount, int totalCount, int trashCount, int newCount) {
		this.slot = slot;
		this.unreadCount = unreadCount;
		this.totalCount = totalCount;
		this.trashCount = trashCount;
		this.newCount = newCount;
	}
}
