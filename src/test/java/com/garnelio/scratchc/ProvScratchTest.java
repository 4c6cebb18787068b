package com.garnelio.scratchc;
import android.content.*; import android.database.Cursor; import android.database.DatabaseUtils; import android.net.Uri; import android.provider.*;
import java.util.ArrayList;
import org.junit.*; import org.junit.runner.RunWith; import org.robolectric.*; import org.robolectric.annotation.Config;
import com.garnelio.testutil.HostProviders;
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class ProvScratchTest {
 @Test public void t() throws Exception {
  HostProviders.register();
  ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
  ArrayList<ContentProviderOperation> ops = new ArrayList<>();
  ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("account_type", null).withValue("custom_ringtone", null).build());
  ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id",0).withValue("mimetype","vnd.android.cursor.item/name").withValue("data2","Anna").withValue("data3","Berg").build());
  ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id",0).withValue("mimetype","vnd.android.cursor.item/phone_v2").withValue("data1","555-1234").withValue("data2",2).build());
  System.out.println(java.util.Arrays.toString(r.applyBatch("com.android.contacts", ops)));
  Cursor c = r.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id","display_name","starred","sort_key"}, null, null, "sort_key COLLATE LOCALIZED ASC");
  System.out.println(DatabaseUtils.dumpCursorToString(c));
  c = r.query(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, "5551234"), null, null, null, null);
  System.out.println(DatabaseUtils.dumpCursorToString(c));
  ContentValues v = new ContentValues(); v.put("starred",1);
  System.out.println(r.update(ContactsContract.RawContacts.CONTENT_URI, v, "contact_id =? ", new String[]{"1"}));
  c = r.query(ContactsContract.Groups.CONTENT_SUMMARY_URI, null, null, null, "title COLLATE LOCALIZED ASC");
  System.out.println(DatabaseUtils.dumpCursorToString(c));
  System.out.println(r.delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,1), null, null));
  v = new ContentValues(); v.put("number","123"); v.put("type",3); v.put("date",5L);
  System.out.println(r.insert(CallLog.Calls.CONTENT_URI, v));
  System.out.println(DatabaseUtils.dumpCursorToString(r.query(CallLog.Calls.CONTENT_URI,null,null,null,null)));
 }
}
