/*
 * Inserts two contacts through the contacts provider and checks what ContactsHelper derives from
 * them. One has a Chinese name, a phone number and a custom ringtone; the other has a Latin name
 * and a SIP address. The test checks the T9 digit keys built for each name and the lookups by
 * number that return a contact's name and ringtone. In setUp, providers are registered before any
 * insert goes through the resolver.
 */
package com.garnelio.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.testutil.HostProviders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The dialer's T9 data (pinyin for Chinese names) and number -> name/ringtone lookup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class T9DataTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		HostProviders.register();
		context = RuntimeEnvironment.getApplication();
		// The given name 三 and family name 张 give the full key ZHANGSAN asserted below, so this
		// name is keyed family name first. Anna's key 26622374 spells ANNABERG, given name first.
		addContact("三", "张", "vnd.android.cursor.item/phone_v2", "13800138000", "content://media/internal/audio/media/7");
		addContact("Anna", "Berg", "vnd.android.cursor.item/sip_address", "anna@127.0.0.1", null);
	}

	/**
	 * Each batch makes one raw contact and two data rows. withValueBackReference with index 0
	 * fills raw_contact_id with the id the first insert returns, so both data rows join that raw
	 * contact. On the name row, data2 holds the given name and data3 the family name. A null
	 * ringtone is inserted as is for the SIP contact.
	 */
	private void addContact(String given, String family, String mime, String number, String ringtone) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.CUSTOM_RINGTONE, ringtone).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
				.withValue("mimetype", "vnd.android.cursor.item/name").withValue("data2", given).withValue("data3", family).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
				.withValue("mimetype", mime).withValue("data1", number).withValue("data2", 2).build());
		context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	@Test
	public void t9KeysAndCallerLookup() {
		List<Map<String, Object>> records = ContactsHelper.loadContacts(context, null, true);
		// Keyed by contacts_number so each assertion picks its contact without relying on the
		// order loadContacts returns.
		Map<String, Map<String, Object>> byNumber = new HashMap<String, Map<String, Object>>();
		for (Map<String, Object> r : records) {
			byNumber.put((String) r.get("contacts_number"), r);
		}
		assertEquals(2, records.size());
		// 张三 -> ZHANGSAN on the keypad, first letters Z S
		assertEquals("94264726", byNumber.get("13800138000").get("t9key"));
		assertEquals("97", byNumber.get("13800138000").get("t9keyfl"));
		assertEquals("26622374", byNumber.get("anna@127.0.0.1").get("t9key"));

		// an incoming number resolves to the contact and its ringtone; a SIP caller to its name
		assertEquals("张三", ContactsHelper.lookupContactByNumber(context, "13800138000").get("contacts_name"));
		assertEquals("content://media/internal/audio/media/7", ContactsHelper.getRingtoneUri(context, "13800138000").toString());
		assertEquals("Anna Berg", ContactsHelper.lookupContactByNumber(context, "anna@127.0.0.1").get("contacts_name"));
		assertEquals("张三", ContactsHelper.getNameByNumber(context, "13800138000"));
	}
}
