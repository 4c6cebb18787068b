/*
 * Makes stored conferences in two ways, by running and ending one through ConferenceRig and by
 * inserting one straight into ConferenceDao, then opens each from the conference tab's list.
 * ConferenceRig.next(null) drains the activity starts and returns one intent that is not the call
 * screen's, which is how the detail screen and the chosen conference are reached.
 */
package com.garnelio.phone.conference;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.garnelio.R;
import com.garnelio.phone.PhoneTestSupport;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.conference.data.ConferenceDao;
import com.garnelio.phone.conference.ui.ConferenceDetailActivity;
import com.garnelio.phone.conference.ui.ConferenceFragment;
import com.garnelio.phone.ui.CallActivity;
import com.garnelio.testutil.ContactsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A saved conference opens its detail and starts, every member reaching the stack as
 * conf_add_user; one with more than five members asks for the members first.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceDetailStartTest {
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
	public void openDetailAndStart() throws Exception {
		// Alice and Bob exist as contacts so that ConferenceRig.pick can find their rows by name
		// in the member picker.
		ContactsTestSupport.addContact(app, "Alice", "", false, "2001");
		ContactsTestSupport.addContact(app, "Bob", "", false, "2002");
		ConferenceFragment tab = ConferenceRig.openTab(app);
		// a conference run and ended from the tab is what the list keeps
		ActivityController<CallActivity> call = ConferenceRig.running(tab, "Alice", "Bob");
		ConferenceRig.tap(call.get().findViewById(R.id.endconf_btn));
		// Three things must hold together: no non-call-screen start is pending, the call screen is
		// finishing, and the tab lists exactly one conference.
		PhoneTestSupport.waitFor("conference ended and listed", () -> ConferenceRig.next(call) == null && call.get().isFinishing()
				&& tab.getListAdapter().getCount() == 1);
		call.pause().stop().destroy();

		ConferenceRig.openRow(tab, 0);
		ConferenceDetailActivity detail = Robolectric.buildActivity(ConferenceDetailActivity.class, ConferenceRig.next(null))
				.setup().get();
		ConferenceRig.tap(detail.findViewById(R.id.start_conf));

		List<Object[]> adds = PhoneTestSupport.sent("conf_add_user");
		// Four signals: two from building the conference in running() and two from start_conf.
		// That is why the start's entries are at indexes 2 and 3, and entry 2's first argument is
		// 0.
		assertEquals(4, adds.size());
		assertEquals(0, adds.get(2)[1]);
		assertEquals("2001", adds.get(2)[2]);
		assertEquals("2002", adds.get(3)[2]);
	}

	@Test
	public void moreThanFiveMembersArePickedFirst() throws Exception {
		// no screen stores more than the five seats, so a larger conference is put in the store
		ConferenceInfo c = new ConferenceInfo();
		c.setConferenceName("Big");
		for (String n : new String[] {"2001", "2002", "2003", "2004", "2005", "2006"}) {
			c.addMember(new ConferenceMember(n, n, 0));
		}
		ConferenceDao.insertConference(app, c);
		ConferenceFragment tab = ConferenceRig.openTab(app);
		ConferenceRig.openRow(tab, 0);

		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(6, picker.getListView().getAdapter().getCount());
		// Positions 1 and 4 tick the second and fifth members, 2002 and 2005, and the chosen
		// conference keeps them in list order.
		picker.getListView().performItemClick(null, 1, 1);
		picker.getListView().performItemClick(null, 4, 4);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The positive button starts an activity whose intent carries the picked members as a
		// serializable ConferenceInfo under the key conference.
		ConferenceInfo chosen = (ConferenceInfo) ConferenceRig.next(null).getSerializableExtra("conference");
		assertEquals(2, chosen.getMemberCount());
		assertEquals("2002", chosen.getMembers().get(0).getNumber());
		assertEquals("2005", chosen.getMembers().get(1).getNumber());
	}
}
