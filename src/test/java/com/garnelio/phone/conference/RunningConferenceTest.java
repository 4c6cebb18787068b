/*
 * Drives a running two-member conference on CallActivity through ConferenceRig and
 * PhoneTestSupport. setUp adds contacts Alice (2001) and Bob (2002), opens the conference tab and
 * starts a conference with both, in that order. Each test taps the screen's controls and then
 * checks three things: seat states through ConferenceRig.seated, signals sent to the stack through
 * PhoneTestSupport.sent, and the ConferenceManager singleton. Seats are numbered from 1 in the
 * order the members were given. What a seat tap does depends on which mode toggle (mute or delete)
 * is on at the time.
 */
package com.garnelio.phone.conference;

import static com.garnelio.phone.conference.ConferenceRig.next;
import static com.garnelio.phone.conference.ConferenceRig.status;
import static com.garnelio.phone.conference.ConferenceRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.garnelio.R;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.PhoneTestSupport;
import com.garnelio.phone.conference.data.ConferenceDao;
import com.garnelio.phone.conference.ui.NewAddMemberActivity;
import com.garnelio.phone.manager.DialUtils;
import com.garnelio.phone.ui.CallActivity;
import com.garnelio.phone.ui.TalkingView;
import com.garnelio.testutil.ContactsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A conference started from the conference tab seats its members as the stack reports
 * their lines; hold and resume take every member along; mute, kick, redial and add show on the
 * seats; End closes the screen and empties the conference; a talking call merged into the held
 * conference takes a free seat and the members talk again.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningConferenceTest {
	private Application app;
	private ActivityController<CallActivity> screen;
	private CallActivity call;

	@Before
	public void setUp() throws Exception {
		// The contacts are added before the conference is started, because the conference picks
		// its members by these contact names.
		app = PhoneTestSupport.start();
		ContactsTestSupport.addContact(app, "Alice", "", false, "2001");
		ContactsTestSupport.addContact(app, "Bob", "", false, "2002");
		screen = ConferenceRig.running(ConferenceRig.openTab(app), "Alice", "Bob");
		call = screen.get();
	}

	@After
	public void tearDown() throws Exception {
		PhoneTestSupport.reset();
	}

	/**
	 * Taps the seat's operator view, then calls next so the screen takes in the resulting update
	 * before anything is asserted.
	 */
	private void operate(int seat) {
		tap(ConferenceRig.seat(call, seat).findViewById(R.id.operator_view));
		next(screen);
	}

	@Test
	public void holdResumeAndEnd() throws Exception {
		// hold_layout toggles: the first tap holds both members and the second resumes them.
		tap(call.findViewById(R.id.hold_layout));
		ConferenceRig.seated(screen, R.string.holding, 1, 2);
		tap(call.findViewById(R.id.hold_layout));
		ConferenceRig.seated(screen, R.string.talking, 1, 2);

		tap(call.findViewById(R.id.endconf_btn));
		// Ending completes asynchronously, so the test waits for the activity to be finishing
		// before it checks that the manager is empty and has no conference.
		PhoneTestSupport.waitFor("conference screen closing", () -> call.isFinishing());
		assertTrue(ConferenceManager.getInstance().isEmpty());
		assertNull(ConferenceManager.getInstance().getConference());
	}

	@Test
	public void muteKickRedialAndAdd() throws Exception {
		tap(call.findViewById(R.id.mute_mode_layout));
		operate(1);
		// Muting seat 1 sends a mic_block signal with 0 at index 1 and 1 at index 2.
		assertEquals(0, PhoneTestSupport.sent("mic_block").get(0)[1]);
		assertEquals(1, PhoneTestSupport.sent("mic_block").get(0)[2]);
		tap(call.findViewById(R.id.mute_mode_layout));

		tap(call.findViewById(R.id.delete_mode_layout));
		operate(2);
		// Kicking seat 2 sends endcall with 1 at index 1 and clears that seat's tag, which frees
		// the seat for the member added below.
		assertEquals(1, PhoneTestSupport.sent("endcall").get(0)[1]);
		assertNull(ConferenceRig.seat(call, 2).getTag());
		tap(call.findViewById(R.id.delete_mode_layout));

		// the first member's call fails; redial it
		PhoneJNI.instance().farEnd("call", 8, 0, 0, 3, "", "");
		// next lets the screen handle the reported failure before seat 1 is tapped for a redial.
		next(screen);
		operate(1);
		assertEquals("2001", PhoneTestSupport.sent("conf_redial").get(0)[3]);
		ConferenceRig.seated(screen, R.string.calling, 1);

		// a typed number added from the conference's "+" takes the freed seat
		ActivityController<NewAddMemberActivity> picker = ConferenceRig.openPicker(screen);
		ConferenceRig.pickTyped(picker.get(), "2003");
		ConferenceRig.add(picker, screen);
		// This is the third conf_add_user signal in the list, and it carries the typed number at
		// index 2; the freed seat 2 then shows calling.
		assertEquals("2003", PhoneTestSupport.sent("conf_add_user").get(2)[2]);
		ConferenceRig.seated(screen, R.string.calling, 2);
	}

	@Test
	public void heldConferenceTakesAMergedCallIntoAFreeSeat() throws Exception {
		tap(call.findViewById(R.id.hold_layout));
		ConferenceRig.seated(screen, R.string.holding, 1, 2);
		// While the conference is held, a separate call to 3001 is dialled, and the far end then
		// reports a state change for that call.
		DialUtils.dialNumber(app, "3001", 0, false, false);
		next(screen);
		PhoneJNI.instance().farEnd("call", 4, 2, 0, 0, "", "");
		// Pumps the screen on each poll until the main view's first child is a TalkingView for the
		// new call.
		PhoneTestSupport.waitFor("talking call", () -> {
			next(screen);
			return ((ViewGroup) call.findViewById(R.id.mainview)).getChildAt(0) instanceof TalkingView;
		});
		// conf_layout merges the talking call into the held conference: 3001 takes seat 3, all
		// three seats talk, and the stored group number grows to "2001,2002,3001".
		tap(call.findViewById(R.id.conf_layout));
		ConferenceRig.seated(screen, R.string.talking, 1, 2, 3);
		assertEquals("2001,2002,3001", ConferenceDao.loadConferences(app).get(0).getGroupNumber());
	}
}
