/*
 * Tests the BLF member page and the BLF switch from HomeActivity's settings tab. Members are
 * picked through ContactsSelectActivity, then stored in prefs and under NvramJNI key 6601.
 * Presence arrives as PhoneJNI.farEnd blf events, which BLFManager tracks. The switch on the
 * advanced page writes or clears 6601 when that page is left.
 */
package com.garnelio.settings.ui;

import static com.garnelio.testutil.SettingsTestSupport.*;
import static org.junit.Assert.*;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.blf.BLFManager;
import com.garnelio.blf.status.BlfState;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.contacts.ui.ContactsSelectActivity;
import com.garnelio.testutil.ContactsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** BLF: members picked from contacts, stored for the stack, presence from the far end, delete; the BLF switch. */
@RunWith(RobolectricTestRunner.class)
public class BlfSettingsTest {
	@After
	public void tearDown() throws Exception {
		reset();
	}

	@Test
	public void membersPresenceAndDelete() throws Exception {
		addAccount(0, "Office", "1001");
		HomeActivity home = home();
		// Bob's number carries a "sip:" prefix, but the member is stored as "1002".
		ContactsTestSupport.addContact(home, "Bob", "Berg", false, "sip:1002");
		BLFFragment blf = open(home, settings(home), "blf_member", BLFFragment.class);

		// the add option opens the contact picker; Bob picked there comes back to the page
		tapRightOption(blf);
		// The picker is started for a result. The test builds the picker from that intent, picks
		// Bob, and hands the picker's result code and intent back to home.
		ShadowActivity.IntentForResult started = Shadows.shadowOf(home).getNextStartedActivityForResult();
		ContactsSelectActivity picker = Robolectric.buildActivity(ContactsSelectActivity.class, started.intent).setup().get();
		ExpandableListView contacts = (ExpandableListView) picker.findViewById(R.id.expandlist);
		ContactsTestSupport.waitFor("contacts", () -> contacts.getExpandableListAdapter().getGroupCount() > 0);
		ContactsTestSupport.tapRow(contacts, 0); // "no group" opens
		// Row 1 is Bob, inside the group that tapping row 0 opened.
		ContactsTestSupport.tapRow(contacts, 1);
		picker.findViewById(R.id.done).performClick();
		Shadows.shadowOf(home).receiveResult(started.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
		assertEquals(Collections.singleton("1002"), PrefsHelper.getBlfNumbers(home, null));
		// Key 6601 is written asynchronously, so the test polls for it.
		ContactsTestSupport.waitFor("BLF key", () -> "1002".equals(NvramJNI.nvramGet("6601")));

		// Reporting state 2 for 1002 moves BLFManager off OFFLINE, and row 0 then shows
		// status_online.
		PhoneJNI.instance().farEnd("blf", "1002", 2);
		ContactsTestSupport.waitFor("presence", () -> BLFManager.getInstance(home).getBlfStatus("1002") != BlfState.OFFLINE);
		ShadowLooper.idleMainLooper();
		com.mobeta.android.dslv.GatedDragSortListView list = blf.listView;
		// Builds row 0's view straight from the adapter to read its status text.
		TextView status = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.status);
		assertEquals(home.getString(R.string.status_online), status.getText().toString());

		// Deleting the row empties the stored BLF numbers.
		list.removeItem(0);
		ShadowLooper.idleMainLooper();
		assertTrue(PrefsHelper.getBlfNumbers(home, Collections.<String>emptySet()).isEmpty());
	}

	/** The switch on the advanced page is applied when the page is left, by back or by another tab. */
	@Test
	public void blfSwitchAppliedWhenAdvancedIsLeft() throws Exception {
		addAccount(0, "Office", "1001");
		HomeActivity home = home();
		// The member is stored in prefs beforehand; the switch copies it to 6601 when back leaves
		// the page.
		PrefsHelper.putStringSet(home, "blf_numbers", Collections.singleton("1002"));
		int updates = sent("cfupdated");
		tap(open(home, settings(home), "advanced_settings", AdvanceSettingsFragment.class), "blf_switch");
		back(home);
		assertEquals("1002", NvramJNI.nvramGet("6601"));
		assertTrue(sent("cfupdated") > updates);

		PhoneJNI.instance().farEnd("blf", "1002", 2);
		ContactsTestSupport.waitFor("presence", () -> BLFManager.getInstance(home).getBlfStatus("1002") != BlfState.OFFLINE);
		// The second tap turns the switch off, and leaving through the contacts tab applies it:
		// 6601 is cleared and the presence returns to OFFLINE.
		tap(open(home, settings(home), "advanced_settings", AdvanceSettingsFragment.class), "blf_switch");
		// Clears the last click time so the tab click is not dropped as a repeat.
		com.garnelio.common.CommonUtils.resetLastClickTime();
		home.findViewById(R.id.contacts_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", NvramJNI.nvramGet("6601"));
		assertEquals(BlfState.OFFLINE, BLFManager.getInstance(home).getBlfStatus("1002"));
	}
}
