/*
 * Drives the contact edit screen from the contacts tab: an empty save is refused, then a contact
 * gets names, a SIP address, a phone number with a custom label, a group, a ringtone and a cropped
 * photo, and is saved. Its data rows and Contacts row are read back through the resolver, then it
 * is reopened from the detail menu, edited, and checked again in the list, the detail and the data
 * rows. A second test checks pasted names and an added SIP row.
 */
package com.garnelio.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.contacts.dialpad.ContactType;
import com.garnelio.contacts.ui.ContactDetailFragment;
import com.garnelio.contacts.ui.ContactsEditFragment;
import com.garnelio.testutil.ContactsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 2 and 3: add a contact on the edit screen (names, numbers, custom label, group, ringtone, photo), then edit it. */
@RunWith(RobolectricTestRunner.class)
public class ContactEditTest {
	/**
	 * Set by each test before shown or popupList is called; both read fragments or windows from
	 * it.
	 */
	private HomeActivity home;

	/**
	 * Returns the first visible fragment of the type, skipping hidden instances so an earlier
	 * screen of the same type left in the manager is not picked. Throws AssertionError when none
	 * is visible.
	 */
	private <T extends Fragment> T shown(Class<T> type) {
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (type.isInstance(f) && !f.isHidden()) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Clears the shared last click time, clicks, then runs the main looper so work posted by the
	 * click is done before the test goes on.
	 */
	private static void tap(View v) {
		com.garnelio.common.CommonUtils.resetLastClickTime();
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The last view in the window manager is the most recently added window, such as a popup just
	 * opened; its first ListView is returned, or null.
	 */
	private ListView popupList() {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE))).getViews();
		return find(windows.get(windows.size() - 1));
	}

	/**
	 * Depth-first in child order; returns the first ListView found, or null when the tree holds
	 * none.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Maps each data row of the contact to a key taken from its mimetype, so tests can compare
	 * whole rows as text.
	 */
	private Map<String, String> rows(long contactId) {
		Map<String, String> m = new HashMap<String, String>();
		Cursor c = ContactsTestSupport.resolver().query(ContactsContract.Data.CONTENT_URI, null, "contact_id=?",
				new String[] { String.valueOf(contactId) }, "_id");
		while (c.moveToNext()) {
			String mime = c.getString(c.getColumnIndex("mimetype"));
			// The key is the part after the last slash, so vnd.android.cursor.item/phone_v2 gives
			// phone_v2.
			String key = mime.substring(mime.lastIndexOf('/') + 1);
			// A photo row yields only whether its data15 blob is non-empty; other rows yield
			// data1|data2|data3, with a null column written as null. Rows come in _id order, so a
			// later row of the same mimetype replaces an earlier one.
			m.put(key, key.equals("photo") ? String.valueOf(c.getBlob(c.getColumnIndex("data15")).length > 0)
					: c.getString(c.getColumnIndex("data1")) + "|" + c.getString(c.getColumnIndex("data2")) + "|" + c.getString(c.getColumnIndex("data3")));
		}
		c.close();
		return m;
	}

	@Test
	public void addThenEdit() throws Exception {
		Context context = ContactsTestSupport.context();
		ContentValues group = new ContentValues();
		group.put("title", "Work");
		// The group's id is the last path segment of the inserted row's URI, and is checked
		// against the group membership row later.
		long groupId = Long.parseLong(ContactsTestSupport.resolver().insert(ContactsContract.Groups.CONTENT_URI, group).getLastPathSegment());
		// a finger-driven screen: no view takes focus by itself (else the list's search box would)
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		home = ContactsTestSupport.openContactsTab();
		final ListView list = ContactsTestSupport.contactList(home);
		View listBar = ContactsTestSupport.contactsFragment(home).getView().findViewById(R.id.simple_option);
		tap(listBar.findViewById(R.id.right_parent));
		ContactsEditFragment edit = shown(ContactsEditFragment.class);
		final View root = edit.getView();
		ContactsTestSupport.settle(300);

		// an empty contact is refused
		tap(root.findViewById(R.id.topbar).findViewById(R.id.right_parent));
		ContactsTestSupport.waitFor("refused", () -> "Enter a name".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) root.findViewById(R.id.firstname)).setText("Anna");
		((EditText) root.findViewById(R.id.lastname)).setText("Berg");
		// Child 0 of each section is its first editor row; the test fills that row's number field.
		View sipRow = ((LinearLayout) root.findViewById(R.id.sip_kind_editors)).getChildAt(0);
		((EditText) sipRow.findViewById(R.id.number_edit)).setText("1001");
		View phoneRow = ((LinearLayout) root.findViewById(R.id.phone_kind_editors)).getChildAt(0);
		((EditText) phoneRow.findViewById(R.id.number_edit)).setText("5550001");

		// the phone type: the custom-label entry asks for a label
		Spinner types = (Spinner) phoneRow.findViewById(R.id.type_spinner);
		// Picks the last type whose customColumn is set; if no type had one, custom stays -1.
		int custom = -1;
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			if (((ContactType) types.getAdapter().getItem(i)).customColumn != null) {
				custom = i;
			}
		}
		types.setSelection(custom);
		ShadowLooper.idleMainLooper();
		// Choosing the custom type must have opened a dialog; its text field gets the label, which
		// ends up in data3 of the phone row.
		AlertDialog labelDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(labelDialog);
		((EditText) labelDialog.findViewById(R.id.custom_dialog_content)).setText("Boat");
		labelDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// a group (the screen lists the groups once its loader is back)
		ContactsTestSupport.waitFor("groups loaded", () -> "Select group".equals(((android.widget.Button) root.findViewById(R.id.select_group_button)).getText().toString()));
		tap(root.findViewById(R.id.select_group_button));
		AlertDialog groups = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 0 is the Work group inserted at the start, the only group this test creates.
		Shadows.shadowOf(groups).clickOnItem(0);
		groups.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// a ringtone from the system picker
		ShadowActivity shadowHome = Shadows.shadowOf(home);
		tap(root.findViewById(R.id.select_ringtone_button));
		// Robolectric records started activities instead of running them; this takes the picker's
		// intent so a result can be sent back for it.
		Intent picker = shadowHome.getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// The chosen URI is handed back as the picker would, and is later expected unchanged in
		// the contact's custom_ringtone column.
		shadowHome.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

		// a photo from a picture: pick it, then the crop screen writes its output
		File picture = new File(context.getCacheDir(), "face.png");
		// A 40x40 single-colour PNG in the cache directory gives the pick step a real file to hand
		// back.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		tap(root.findViewById(R.id.imageView));
		ListView actions = popupList();
		// In the photo popup, item 1 is the pick entry.
		assertEquals("Pick photo", actions.getAdapter().getItem(1).toString());
		actions.performItemClick(null, 1, 1);
		Intent pick = shadowHome.getNextStartedActivityForResult().intent;
		shadowHome.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Picking leads straight to a crop request; the test plays the crop screen by copying the
		// picture to the request's EXTRA_OUTPUT path and returning RESULT_OK with no data intent.
		Intent crop = shadowHome.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri cropOut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.copy(picture.toPath(), new File(cropOut.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowHome.receiveResult(crop, Activity.RESULT_OK, null);
		ContactsTestSupport.settle(2000);

		tap(root.findViewById(R.id.topbar).findViewById(R.id.right_parent));
		ContactsTestSupport.waitFor("saved", () -> "Added successfully".equals(ShadowToast.getTextOfLatestToast()));
		ContactsTestSupport.waitFor("listed", () -> list.getAdapter().getCount() == 1);
		// The row text starts with its section letter, A, before the name.
		assertEquals("A Anna Berg", ContactsTestSupport.rowText(list, 0));
		// The list's item id serves as the contact id for the resolver queries below.
		long id = list.getAdapter().getItemId(0);
		Map<String, String> rows = rows(id);
		// Per the platform data columns: the name row has no display name but given and family
		// names; the SIP and phone rows hold address or number, type 0 (custom) and the label; the
		// group row holds the group id.
		assertEquals("null|Anna|Berg", rows.get("name"));
		assertEquals("1001|0|G-Phone", rows.get("sip_address"));
		assertEquals("5550001|0|Boat", rows.get("phone_v2"));
		assertEquals(groupId + "|null|null", rows.get("group_membership"));
		assertEquals("true", rows.get("photo"));
		// No selection is given; the first row is the new contact because it is the only one this
		// test inserts.
		Cursor c = ContactsTestSupport.resolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { "custom_ringtone" }, null, null, null);
		c.moveToFirst();
		assertEquals(tone.toString(), c.getString(0));
		c.close();

		// open it, edit from the detail's menu, the change shows in the detail and the list
		com.garnelio.common.CommonUtils.resetLastClickTime();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, id);
		ShadowLooper.idleMainLooper();
		ContactDetailFragment detail = shown(ContactDetailFragment.class);
		// The detail's top-bar right button opens a popup menu whose item 0 leads to the edit
		// screen.
		tap(detail.getView().findViewById(R.id.topbar).findViewById(R.id.right_parent));
		ListView menu = popupList();
		menu.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		final View editRoot = shown(ContactsEditFragment.class).getView();
		// The edit screen fills its fields after loading, so edits wait until the saved first name
		// is shown.
		ContactsTestSupport.waitFor("loaded", () -> "Anna".equals(((EditText) editRoot.findViewById(R.id.firstname)).getText().toString()));
		((EditText) editRoot.findViewById(R.id.lastname)).setText("Bergman");
		View editPhone = ((LinearLayout) editRoot.findViewById(R.id.phone_kind_editors)).getChildAt(0);
		assertEquals("5550001", ((EditText) editPhone.findViewById(R.id.number_edit)).getText().toString());
		((EditText) editPhone.findViewById(R.id.number_edit)).setText("5550009");
		tap(editRoot.findViewById(R.id.topbar).findViewById(R.id.right_parent));
		// An edit reports Contact saved, unlike the Added successfully shown for a new contact.
		ContactsTestSupport.waitFor("edited", () -> "Contact saved".equals(ShadowToast.getTextOfLatestToast()));
		ContactsTestSupport.waitFor("list shows it", () -> "A Anna Bergman".equals(ContactsTestSupport.rowText(list, 0)));
		com.garnelio.common.CommonUtils.resetLastClickTime();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, id);
		ShadowLooper.idleMainLooper();
		final ListView detailList = (ListView) shown(ContactDetailFragment.class).getView().findViewById(R.id.listview);
		// Row 0 holds the name; the number may be in row 1 or row 2, so both are checked together.
		ContactsTestSupport.waitFor("detail shows it", () -> detailList.getAdapter().getCount() > 2
				&& ContactsTestSupport.rowText(detailList, 0).equals("Anna Bergman")
				&& (ContactsTestSupport.rowText(detailList, 1) + ContactsTestSupport.rowText(detailList, 2)).contains("5550009"));
		assertTrue(rows(id).get("phone_v2").startsWith("5550009|"));
	}

	@Test
	public void pastedNamesAndAddedSipRow() throws Exception {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		home = ContactsTestSupport.openContactsTab();
		View listBar = ContactsTestSupport.contactsFragment(home).getView().findViewById(R.id.simple_option);
		tap(listBar.findViewById(R.id.right_parent));
		View root = shown(ContactsEditFragment.class).getView();
		ContactsTestSupport.settle(300);

		// a pasted name ending in a Windows line break keeps one line
		EditText first = (EditText) root.findViewById(R.id.firstname);
		EditText last = (EditText) root.findViewById(R.id.lastname);
		// Replacing the whole text in one edit acts like a paste; the asserts need both fields to
		// end without the carriage return and line feed.
		first.getText().replace(0, first.length(), "Ann\r\n");
		last.getText().replace(0, last.length(), "Lee\r\n");
		assertEquals("Ann", first.getText().toString());
		assertEquals("Lee", last.getText().toString());

		// a SIP address row added by the user takes text
		LinearLayout sipRows = (LinearLayout) root.findViewById(R.id.sip_kind_editors);
		// Counted first, so the appended row is found at index before.
		int before = sipRows.getChildCount();
		tap(root.findViewById(R.id.add_sip_layout));
		assertEquals(before + 1, sipRows.getChildCount());
		EditText sip = (EditText) sipRows.getChildAt(before).findViewById(R.id.number_edit);
		// Only the class bits are compared, so variation flags do not matter; the class must be
		// text, not phone.
		assertEquals(InputType.TYPE_CLASS_TEXT, sip.getInputType() & InputType.TYPE_MASK_CLASS);
	}
}
