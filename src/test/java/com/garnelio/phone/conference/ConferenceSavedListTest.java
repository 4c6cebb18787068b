/*
 * One test follows a stored conference from start to end, checking both the tab's row and
 * ConferenceDao after each step. The tab fragment and the call screen's option bar are captured
 * once and reused, because their adapter and title are read again after later steps. Rename and
 * delete go through dialogs found with ShadowDialog.getLatestDialog, so each must be the dialog
 * most recently shown when it is read.
 */
package com.garnelio.phone.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.garnelio.R;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.phone.PhoneTestSupport;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.data.ConferenceDao;
import com.garnelio.phone.conference.ui.ConferenceFragment;
import com.garnelio.phone.conference.ui.NewAddMemberActivity;
import com.garnelio.phone.ui.CallActivity;
import com.garnelio.testutil.ContactsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A conference made from chosen contacts is stored, listed on the conference tab, renamed
 * from its running screen and deleted from the list by long press.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceSavedListTest {
	private Application app;

	@Before
	public void setUp() {
		app = PhoneTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		PhoneTestSupport.reset();
	}

	@Test
	public void createListRenameAndDelete() throws Exception {
		ContactsTestSupport.addContact(app, "Alice", "", false, "2001");
		ContactsTestSupport.addContact(app, "Bob", "", false, "2002");
		final ConferenceFragment tab = ConferenceRig.openTab(app);

		// "+" on the tab starts an empty conference; its "+" opens the member picker
		ActivityController<CallActivity> screen = ConferenceRig.startEmpty(tab);
		CallActivity call = screen.get();
		// The bar is taken while the call screen is live, before the picker pauses it. Its title
		// is tapped later to rename.
		SimpleOptionView confBar = (SimpleOptionView) call.findViewById(R.id.simple_option);
		ActivityController<NewAddMemberActivity> picker = ConferenceRig.openPicker(screen);
		ConferenceRig.pick(picker.get(), "Alice");
		ConferenceRig.pick(picker.get(), "Bob");
		ConferenceRig.add(picker, screen);

		// Each picked contact reaches the stack as conf_add_user in the order picked, with its
		// number at index 2.
		assertEquals("2001", PhoneTestSupport.sent("conf_add_user").get(0)[2]);
		assertEquals("2002", PhoneTestSupport.sent("conf_add_user").get(1)[2]);
		// The tab's list updates only after looper work, so the test polls until exactly one row
		// shows.
		PhoneTestSupport.waitFor("stored conference listed", () -> tab.getListAdapter().getCount() == 1);
		ConferenceInfo stored = ConferenceDao.loadConferences(app).get(0);
		// The store keeps the members as one comma-joined number string, and the row shows their
		// names joined the same way.
		assertEquals("2001,2002", stored.getGroupNumber());
		assertEquals("Alice,Bob", ConferenceRig.rowText(tab, 0, R.id.members));

		// rename from the running conference's title
		confBar.getTitleText().performClick();
		// The rename dialog's custom view holds the EditText as its first child, which is filled
		// with Weekly before the positive button is clicked.
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) rename.findViewById(android.R.id.custom)).getChildAt(0)).setText("Weekly");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		PhoneTestSupport.waitFor("renamed row", () -> "Weekly".equals(ConferenceRig.rowText(tab, 0, R.id.title)));
		// The new name must reach both the visible row title and the stored conference.
		assertEquals("Weekly", ConferenceDao.loadConferences(app).get(0).getConferenceName());

		// long press selects the row; the bar's delete asks, yes deletes
		ListView list = tab.getListView();
		// The long-click listener is called directly with a null view, not through a touch, to
		// select row 0 before the bar's delete is clicked.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0));
		((SimpleOptionView) tab.getView().findViewById(R.id.simple_option)).findViewById(R.id.right_select_parent).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		PhoneTestSupport.waitFor("row deleted", () -> tab.getListAdapter().getCount() == 0);
		// Both the list and the store must end empty, so a row that was only hidden in the UI
		// would still fail here.
		assertTrue(ConferenceDao.loadConferences(app).isEmpty());
	}
}
