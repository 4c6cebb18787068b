/*
 * Fills a call line's caller details off the UI thread: first from the phone book, then, if no
 * name is found, from an LDAP directory search. It runs while holding the lock on the line object.
 * It marks the line dialable for the duration of the lookup, which
 * `LineStatusBinder.loadContactInfo` reads so it does not queue another lookup. After each slow
 * step it compares the number again, so results for a number that has since changed are never
 * written. When it finishes, it broadcasts a refresh carrying `lineId`, unless the number changed
 * during the phone book lookup.
 */
package com.garnelio.phone.audio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garnelio.common.Logger;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.ldap.LdapContact;
import com.garnelio.ldap.LdapManager;
import com.garnelio.ldap.LdapSearchUtil;
import com.garnelio.phone.base.CallInfo;

import java.util.List;
import java.util.Map;

class ContactLookupTask implements  Runnable{
	final LineStatusBinder owner;
	private final CallInfo line;
	private final int lineId;
	private final int lineState;
	/**
	 * Cleared only when the number changed during the phone book lookup; the finally block reads
	 * it to decide whether to send the refresh broadcast.
	 */
	boolean shouldBroadcast;

	ContactLookupTask(LineStatusBinder owner, CallInfo line, int lineId,
			int state) {
		this.owner = owner;
		this.line = line;
		this.lineId = lineId;
		this.lineState = state;
		this.shouldBroadcast = true;
	}

	@Override
	public void run() {
		// The lock serialises lookups on the same line. The dialable flag stays true until the
		// finally block, even when the lookup fails or returns early.
		synchronized (line) {
			line.setDialable(true);
			try {
				String number = line.getNumber();
				Map<String, Object> contactMap = ContactsHelper
						.lookupContactByNumber(owner.context,
								number);
				// 如果不相等：说明currentLine有新号码进来，本次同步查询联系人信息作废
				if (!TextUtils.equals(number, line.getNumber())) {
					// The finally block still clears the dialable flag but sends no refresh
					// broadcast.
					shouldBroadcast = false;
					Logger.log("LineStatusBinder", " check number changed return");
					return;
				}
				String photoUri = (String) contactMap.get("photo_uri");
				String name = (String) contactMap.get("contacts_name");
				Long photoId = ((Long) contactMap.get("photo_id"));

				// -1 is passed to `loadRoundContactPhoto` when the contact map holds no photo id.
				if (photoId == null) {
					photoId = -1L;
				}
				Bitmap photo = ContactsHelper.loadRoundContactPhoto(
						owner.context, photoUri, photoId);

				if (photo != null) {
					Logger.log("LineStatusBinder", "line " + lineId + " photo size:" + photo.getByteCount());
				}
				String ringtone = (String) contactMap
						.get("contacts_ringtone");

				if (TextUtils.equals(number, line.getNumber())) {
					//需要判定CallerId跟当前line不同则不更新
					line.setLookupKey(photoUri);
					line.setCreateTime(photoId);
					line.setAvatar(photo);
					line.setSubject(ringtone == null ? "" : ringtone);
				}
				
				if (!TextUtils.isEmpty(name)) {
					if (TextUtils.equals(number, line.getNumber())) {
						line.setDisplayName(name);
					}
				} else {
					//如果电话簿不存在联系人,查询ldap目录搜索
					if (((lineState == 3||lineState == 8||lineState == 4) && LdapManager
							.getInstance(owner.context).getDialingEnabled())
							|| (lineState == 2 && LdapManager
									.getInstance(owner.context).getIncomingEnabled())) {
						if (TextUtils.equals(number, line.getNumber())) {
							// At most one result is asked for. It is applied only if its shown
							// number still equals the line's number and the line is still active.
							List<LdapContact> contacts = LdapSearchUtil.searchExact(owner.context, number, 1);
							if(null!=contacts&&contacts.size()>0){
								LdapContact lc = contacts.get(0);
								if(line.getNumber().equals(lc.getShowNumber())&&line.isActive()){
									Logger.log("LineStatusBinder", "ldap search result name :"+lc.getShowName());
									line.setDisplayName(lc.getShowName());
									line.setName(lc.getShowName());
								}else{
									Logger.log("LineStatusBinder", "not set ldap name for  number change or line end");
								}
							}
						}else{
							Logger.log("LineStatusBinder", "not search ldap contact for number change");
						}
					}
				}
			} finally {
				// Clearing the flag here, even after an exception or an early return, lets a later
				// state change start a new lookup for this line.
				line.setDialable(false);
				if (shouldBroadcast) {
					Logger.log("LineStatusBinder", "sendBroadcast:com.garnelio.refresh_callview_info");
					Intent intent = new Intent(
							"com.garnelio.refresh_callview_info");
					intent.putExtra("lineId", lineId);
					owner.context.sendBroadcast(intent);
				}
			}
		}
	}
}
