/*
 * Reads and writes two SQLite tables: message_detail holds single messages and message holds one
 * summary row per group_number and account pair. Writers lock on MessageDao.class, so they run one
 * at a time across all instances. Inserts cap each conversation's size and may broadcast the
 * change. Updates and markRead rebuild the pair's summary through refreshSummary.
 */
package com.garnelio.message.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garnelio.common.CursorUtils;
import com.garnelio.message.data.ConversationSummary;
import com.garnelio.message.data.SmsMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

	private SQLiteDatabase db;

	public MessageDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Sends the message itself as an extra, so SmsMessage must be Parcelable or Serializable for
	 * putExtra to accept it. The type is "key_insert" or "key_update" as called here.
	 */
	private void notifyChange(Context context, String type, SmsMessage message) {
		Intent intent = new Intent();
		intent.setAction("action.messagedetail.change");
		intent.putExtra("key_change_type", type);
		intent.putExtra("key_data_item", message);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns every summary row, newest update_time first, or an empty list when the table is
	 * empty.
	 */
	public List<ConversationSummary> listSummaries() {
		List<ConversationSummary> list = new ArrayList<ConversationSummary>();
		Cursor c = db.query("message", null, null, null, null, null,
				"update_time desc");
		try {
			while (c.moveToNext()) {
				list.add(new ConversationSummary().loadFromCursor(c));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public List<SmsMessage> listDetails(String group, String account, int offset,
			int limit) {
		List<SmsMessage> list = new ArrayList<SmsMessage>();
		Cursor c = null;
		// An empty group pages over all detail rows, oldest first. A named group pages only that
		// group and account, newest first. For example, limit 20 with offset 40 returns rows 41 to
		// 60 of that order.
		if (TextUtils.isEmpty(group)) {
			String sql = "select * from message_detail order by update_time limit "
					+ limit + " offset " + offset;
			c = db.rawQuery(sql, null);
		} else {
			String sql = "select * from message_detail where group_number = ? and account_index=? order by update_time DESC limit "
					+ limit + " offset " + offset;
			c = db.rawQuery(sql, new String[] { group, account });
		}
		try {
			while (c.moveToNext()) {
				list.add(new SmsMessage().loadFromCursor(c));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * A null group returns without touching the database. The delete and reinsert run in one
	 * transaction, so either both apply or neither does.
	 */
	public void refreshSummary(Context context, String group, String account) {
		if (group == null) {
			return;
		}

		db.beginTransaction();
		try {
			db.delete("message", "group_number =? AND account_number=?",
					new String[] { group ,account});
			// Unread counts state 257, total counts every state except 6, and trash counts state
			// 6. The copied row is the pair's newest by update_time. If the pair has no detail
			// rows, the SELECT yields nothing, so the summary is removed and not recreated.
			String sql = "     INSERT INTO message(account_number,content_type,content,update_time,unread_count,total_count,trash_count,group_number,detail_msg_id) "
					+ "         SELECT account_index,content_type,content,update_time, "
					+ "            (SELECT COUNT() FROM message_detail WHERE group_number=? AND account_index=? AND msg_state=257) AS unread_count, "
					+ "            (SELECT COUNT() FROM message_detail WHERE group_number=? AND account_index=? AND msg_state<>6) AS total_count, "
					+ "            (SELECT COUNT() FROM message_detail WHERE group_number=? AND account_index=? AND msg_state=6) AS trash_count, "
					+ "            group_number,q._id "
					+ "         FROM "
					+ "             (SELECT * FROM message_detail WHERE group_number=? AND account_index=? ORDER BY update_time DESC LIMIT 1) q;";
			// The eight arguments fill the eight placeholders in order, one group and account pair
			// for each subquery.
			db.execSQL(sql, new String[] { group, account, group, account, group, account, group, account });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteDetail(SmsMessage message) {
		// Locking on the class object rather than this instance serializes writers across every
		// MessageDao sharing the database.
		synchronized (getClass()) {
			db.delete("message_detail", "_id =? ",
					new String[] { String.valueOf(message.getMessageId()) });
		}
	}

	/**
	 * param idList为ID列表，形似1,2,3,5,6等
	 */
	public void deleteDetails(String idList) {
		synchronized (getClass()) {
			// idList is spliced into the SQL text, so "1,2,3" becomes "_id IN (1,2,3)".
			db.delete("message_detail", "_id IN (" + idList + ")", null);
		}
	}
	
	public void deleteDetailsInGroup(String group,String account) {
		synchronized (getClass()) {
			db.delete("message_detail", "group_number=? and account_index =?", new String[]{group,account});
		}
	}

	public boolean updateDetail(Context context, SmsMessage message,
			boolean isNotify) {
		synchronized (getClass()) {
			// Only a message with a positive id is updated. Otherwise the method returns false
			// with nothing written and no broadcast.
			if (message.getMessageId() > 0) {
				db.update(
						"message_detail",
						message.toContentValues(),
						"_id =? ",
						new String[] { String.valueOf(message.getMessageId()) });
				// The helper's triggers cover only inserts and deletes, so an update must rebuild
				// the summary here to keep its counts and preview current.
				refreshSummary(context, message.getGroupNumber(), message.getAccountIndex());
				if (isNotify) {
					notifyChange(context, "key_update", message);
				}
				return true;
			}
			return false;
		}
	}

	public long insertDetail(Context context, SmsMessage message,
			boolean isNotify) {
		synchronized (getClass()) {
			Cursor c = db
					.rawQuery(
							"SELECT COUNT() FROM message_detail WHERE group_number=? and account_index=?",
							new String[] { message.getGroupNumber() ,message.getAccountIndex()});
			// COUNT() always yields exactly one row, so this moveToNext succeeds even for a new
			// conversation.
			c.moveToNext();
			int count = c.getInt(0);
			c.close();

			// a full conversation drops its ten oldest messages
			if (count > 499) {
				// With 500 or more rows, the 10 lowest _ids, the earliest inserted, are collected.
				// Starting from 500 rows, 10 are removed and the insert below leaves 491.
				c = db.rawQuery(
						"SELECT _id FROM message_detail WHERE group_number=? and account_index=? ORDER BY _id ASC LIMIT 10",
								new String[] { message.getGroupNumber() ,message.getAccountIndex()});
				String idlist = "";
				while (c.moveToNext()) {
					idlist += CursorUtils.getCursorLong(c, "_id") + ",";
				}
				c.close();
				if (idlist != null) {
					// Drops the trailing comma, so "5,6,7," becomes "5,6,7".
					idlist = idlist.substring(0, idlist.length() - 1);
					db.delete("message_detail", "_id in (" + idlist + ")", null);
				}
			}

			// db.insert returns -1 on failure, and that value is still stored on the message and
			// returned. The summary refresh for inserts and deletes comes from the database
			// triggers.
			long id = db.insert("message_detail", null,
					message.toContentValues());
			message.setMessageId(id);
			if (isNotify) {
				notifyChange(context, "key_insert", message);
			}
			return id;
		}
	}

	public List<SmsMessage> listTrashed(String groupNumber,String account) {
		List<SmsMessage> list = new ArrayList<SmsMessage>();
		Cursor c;
		// Trashed means msg_state 6. An empty group lists trashed rows across all conversations,
		// otherwise only those of the given group and account, both ordered by _id ascending.
		if (TextUtils.isEmpty(groupNumber)) {
			c = db.query("message_detail", null, "msg_state=?",
					new String[] { "6" },
					null, null, "_id");

		} else {
			c = db.query(
					"message_detail",
					null,
					"group_number =? AND msg_state=? AND account_index=?",
					new String[] { groupNumber,
							"6",account }, null, null, "_id");
		}
		try {
			while (c.moveToNext()) {
				list.add(new SmsMessage().loadFromCursor(c));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 批量删除摘要记录
	 */
	public void deleteSummaries(String idList) {
		synchronized (getClass()) {
			// idList has the same comma-separated form as in deleteDetails.
			db.delete("message", "_id IN (" + idList + ")", null);
		}
	}
	
	/**
	 * 标记为已读
	 */
	public boolean markRead(Context context,String group,String account) {
		synchronized (getClass()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("msg_state", 258);
			// Rows in state 257 of msg_type 1 move to state 258, and those of msg_type 2 move to
			// state 3. The summary is rebuilt only when at least one row changed, and the return
			// value reports that.
			int ucount = db.update("message_detail", contentValues,
					"group_number = ? and msg_state =? and msg_type =? and account_index=?",
					new String[] { group, String.valueOf(257),
							"1",account });

			contentValues = new ContentValues();
			contentValues.put("msg_state", 3);
			ucount += db.update("message_detail", contentValues,
					"group_number = ? and msg_state =? and msg_type =? and account_index =?",
					new String[] { group, String.valueOf(257),
							"2" ,account});
			if (ucount > 0) {
				refreshSummary(context, group,account);
				return true;
			}
			return false;
		}
	}

}
