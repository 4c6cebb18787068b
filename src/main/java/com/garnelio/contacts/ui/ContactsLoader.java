/*
 * Reads contact groups and their phone and SIP data rows from the Android contacts provider and
 * builds ContactGroup and Contact objects. It fills the activity's contactsById map and its
 * selection sets, then sends the group list to the activity's handler as message 0. The groups are
 * user groups that are not auto-add, favourites or deleted, sorted by localized title, followed by
 * a "no group" entry with id -1. Each real group gets its members from membership rows and then
 * their phone and SIP rows. The "no group" entry is handled last and loads every phone or SIP row
 * whose contact was not seen in an earlier group.
 */
package com.garnelio.contacts.ui;

import android.database.Cursor;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ContactsLoader implements Runnable {
	
	final ContactsSelectActivity activity;
	
	ContactsLoader(ContactsSelectActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Cursor groups = null;
		List<ContactGroup> groupList = new ArrayList<ContactGroup>();
		try {
			// Excludes auto-add, favourites and deleted groups, so only user groups remain.
			final String selection = "auto_add=0 AND favorites=0 AND deleted=0";
			groups = activity.getContentResolver().query(Groups.CONTENT_SUMMARY_URI,
					new String[] { Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE, Groups.DATA_SET, Groups._ID, Groups.TITLE, Groups.SUMMARY_COUNT }, selection, null,
					Groups.TITLE + " COLLATE LOCALIZED ASC");
			
			if (groups != null && groups.moveToFirst()) {
				do {
					// Indexes 3, 4 and 5 follow the projection order: _ID, TITLE, SUMMARY_COUNT.
					long id = groups.getLong(3);
					String title = groups.getString(4);
					int count = groups.getInt(5);
					ContactGroup cg = new ContactGroup(activity, id, title, count);
					groupList.add(cg);
				} while (groups.moveToNext());
			}
			
			// The id -1 sends this entry to the ungrouped branch below. Its count of 0 is replaced
			// if any rows are found.
			ContactGroup nogroup = new ContactGroup(activity, -1, activity.getString(R.string.nogroup), 0);
			groupList.add(nogroup);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (groups != null) {
				groups.close();
			}
		}
		
		List<String> sipNumbers = new ArrayList<String>();
		
		Cursor gcs = null;
		for (ContactGroup group : groupList) {
			// Real groups have positive ids; the "no group" entry with -1 takes the else branch.
			if (group.getId() > 0) {
				// A set keeps each contact id once even when several membership rows point at it.
				Set<Long> normalContactIds = new HashSet<Long>();
				// 按分组加载联系人
				gcs = activity.getContentResolver().query(Data.CONTENT_URI, new String[] { GroupMembership.CONTACT_ID }, GroupMembership.MIMETYPE + " =? AND "
						+ GroupMembership.GROUP_ROW_ID + " =? ",
						new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(group.getId()) }, null);
				if (gcs != null) {
					if (gcs.moveToFirst()) {
						do {
							long contactId = gcs.getLong(0);
							normalContactIds.add(contactId);
						} while (gcs.moveToNext());
					}
					gcs.close();
				}
				
				// An empty group skips the data query and keeps the summary count from the groups
				// query.
				if (normalContactIds.size() > 0) {
					final String normalContactIdString = (CommonUtils.join(normalContactIds, ","));
					// The ids are longs joined with commas, e.g. "in(5,9)", combined with a
					// phone-or-SIP mime type test.
					final String where = Data.CONTACT_ID + " in(" + normalContactIdString + ") AND (" + Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "' OR "
							+ Data.MIMETYPE + "='" + SipAddress.CONTENT_ITEM_TYPE + "')";
					
					gcs = activity.getContentResolver().query(Data.CONTENT_URI, null, where, null,
							Contacts.SORT_KEY_PRIMARY);
					if (gcs != null) {
						if (gcs.moveToFirst()) {
							// Count becomes the number of data rows, not contacts, so a contact
							// with two numbers counts 2.
							group.setCount(gcs.getCount());
							do {
								long contactId = gcs.getLong(gcs.getColumnIndex(Data.CONTACT_ID));
								long dataId = gcs.getLong(gcs.getColumnIndex(Data._ID));
								String displayName = gcs.getString(gcs.getColumnIndex(Phone.DISPLAY_NAME));
								long photoId = gcs.getLong(gcs.getColumnIndex(Photo.PHOTO_ID));
								long rawId = gcs.getLong(gcs.getColumnIndex(Data.RAW_CONTACT_ID));
								
								// For these mime types DATA2, DATA3 and DATA1 hold the type, the
								// label and the number or SIP address.
								final int phoneType = gcs.getInt(gcs.getColumnIndex(Data.DATA2));
								final String phoneTag = gcs.getString(gcs.getColumnIndex(Data.DATA3));
								final String number = gcs.getString(gcs.getColumnIndex(Data.DATA1));
								final String mimeType = gcs.getString(gcs.getColumnIndex(Data.MIMETYPE));
								final String photoUrl = gcs.getString(gcs.getColumnIndex(Data.PHOTO_URI));
								
								Contact contact = new Contact(activity, dataId, contactId, rawId, displayName, phoneType, phoneTag, number, photoId, photoUrl,
										mimeType);
								contact.setGroup(group);
								
								// Phone rows join only the phone members; SIP rows join both the
								// SIP and the phone members.
								if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
									group.addPhoneMember(contact);
								} else if (SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)) {
									group.addSipMember(contact);
									group.addPhoneMember(contact);
									if (!TextUtils.isEmpty(number)){
										sipNumbers.add(number);
									}
									
									// In SIP-only mode, only SIP rows matching an initial number,
									// raw or with formatting stripped, are pre-selected. The check
									// below does the same for any row when not in SIP-only mode.
									// Both add the data id to selectedIds and deselectedIds.
									if (!activity.singleSelectMode && activity.sipPhoneOnly && activity.initialNumbers != null
											&& (activity.initialNumbers.contains(number)
													|| activity.initialNumbers.contains(PhoneNumberFormatter.stripFormatting(number)))) {
										activity.selectedIds.add(dataId);
										contact.setSelected(true);
										activity.deselectedIds.add(dataId);
									}
								}
								// contactsById is keyed by data id, so each number has its own
								// entry. lastSelectedIds collects contact ids that the ungrouped
								// query later excludes.
								activity.contactsById.put(dataId, contact);
								activity.lastSelectedIds.add(contactId);
								
								if (!activity.singleSelectMode && !activity.sipPhoneOnly && activity.initialNumbers != null
										&& (activity.initialNumbers.contains(number)
												|| activity.initialNumbers.contains(PhoneNumberFormatter.stripFormatting(number)))) {
									activity.selectedIds.add(dataId);
									contact.setSelected(true);
									activity.deselectedIds.add(dataId);
								}
							} while (gcs.moveToNext());
						}
						gcs.close();
					}
				}
			} else {
				// 加载未分组联系人
				
				String where = (activity.lastSelectedIds.size() > 0) ? (Data.CONTACT_ID + " not in(" + CommonUtils.join(activity.lastSelectedIds, ",") + ") AND ("
						+ Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "' OR " + Data.MIMETYPE + "='" + SipAddress.CONTENT_ITEM_TYPE + "')")
						: Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'" + " OR " + Data.MIMETYPE + "='" + SipAddress.CONTENT_ITEM_TYPE + "'";
				// When no contact has been seen yet, the clause is just the mime type OR with no
				// id filter, so every phone and SIP row is loaded.
				gcs = activity.getContentResolver().query(
						Data.CONTENT_URI, null,
						where,
						null, Contacts.SORT_KEY_PRIMARY);
				if (gcs != null) {
					if (gcs.moveToFirst()) {
						group.setCount(gcs.getCount());
						do {
							long contactId = gcs.getLong(gcs.getColumnIndex(Data.CONTACT_ID));
							long dataId = gcs.getLong(gcs.getColumnIndex(Data._ID));
							String displayName = gcs.getString(gcs.getColumnIndex(Phone.DISPLAY_NAME));
							long photoId = gcs.getLong(gcs.getColumnIndex(Photo.PHOTO_ID));
							long rawId = gcs.getLong(gcs.getColumnIndex(Data.RAW_CONTACT_ID));
							final int phoneType = gcs.getInt(gcs.getColumnIndex(Data.DATA2));
							final String phoneTag = gcs.getString(gcs.getColumnIndex(Data.DATA3));
							final String number = gcs.getString(gcs.getColumnIndex(Data.DATA1));
							final String mimeType = gcs.getString(gcs.getColumnIndex(Data.MIMETYPE));
							final String photoUrl = gcs.getString(gcs.getColumnIndex(Data.PHOTO_URI));
							
							Contact contact = new Contact(activity, dataId, contactId, rawId, displayName, phoneType, phoneTag, number, photoId, photoUrl,
									mimeType);
							contact.setGroup(group);
							if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
								group.addPhoneMember(contact);
							} else if (SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)) {
								group.addSipMember(contact);
								group.addPhoneMember(contact);
								if (!TextUtils.isEmpty(number)){
									sipNumbers.add(number);
								}
								
								// Same pre-selection rules as in the grouped branch.
								if (!activity.singleSelectMode && activity.sipPhoneOnly && activity.initialNumbers != null
										&& (activity.initialNumbers.contains(number)
												|| activity.initialNumbers.contains(PhoneNumberFormatter.stripFormatting(number)))) {
									activity.selectedIds.add(dataId);
									contact.setSelected(true);
									activity.deselectedIds.add(dataId);
								}
							}
							activity.contactsById.put(dataId, contact);
							activity.lastSelectedIds.add(contactId);
							
							if (!activity.singleSelectMode && !activity.sipPhoneOnly && activity.initialNumbers != null
									&& (activity.initialNumbers.contains(number) || activity.initialNumbers.contains(PhoneNumberFormatter.stripFormatting(number)))) {
								activity.selectedIds.add(dataId);
								contact.setSelected(true);
								activity.deselectedIds.add(dataId);
							}
						} while (gcs.moveToNext());
					}
					gcs.close();
				}
			}
		}
		
		// SelectActivityHandler case 0 takes this list as a List of ContactGroup.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = groupList;
		activity.handler.sendMessage(msg);
	}
	
}
