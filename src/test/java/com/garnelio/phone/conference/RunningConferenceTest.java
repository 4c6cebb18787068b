package com.garnelio.phone.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.conference.data.ConferenceDao;
import com.garnelio.phone.conference.ui.ConferenceDetailActivity;
import com.garnelio.phone.conference.ui.ConferenceFragment;
import com.garnelio.phone.conference.ui.MemberView;
import com.garnelio.phone.conference.ui.NewAddMemberActivity;
import com.garnelio.phone.ui.CallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Job 3: a started conference seats its members as the stack reports their lines, and its
 * controls reach the stack: mute (mic_block), hold, kick (endcall), redial (conf_redial), add a
 * member, end (endconf); a running call merged into a conference is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningConferenceTest {
	private Application app;

	@Before
	public void setUp() {
		app = ConferenceRig.start();
	}

	@After
	public void tearDown() throws Exception {
		ConferenceRig.reset();
	}

	private static String status(CallActivity call, int seat) {
		int[] ids = {R.id.memberView0, R.id.memberView1, R.id.memberView2, R.id.memberView3, R.id.memberView4,
				R.id.memberView5};
		return ((TextView) call.findViewById(ids[seat]).findViewById(R.id.statusview)).getText().toString();
	}

	/** A user's tap; taps come more than the app's double-click window apart. */
	private static void tap(android.view.View v) {
		CommonUtils.resetLastClickTime();
		v.performClick();
	}

	private static void operate(CallActivity call, int seat) {
		int[] ids = {R.id.memberView0, R.id.memberView1, R.id.memberView2, R.id.memberView3, R.id.memberView4,
				R.id.memberView5};
		tap(call.findViewById(ids[seat]).findViewById(R.id.operator_view));
	}

	/** The call screen the stack's line events open. */
	private CallActivity callScreen() {
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(app).getNextStartedActivity();
		while (open != null && !CallActivity.class.getName().equals(open.getComponent().getClassName())) {
			open = shadowOf(app).getNextStartedActivity();
		}
		if (open == null) {
			open = new Intent(app, CallActivity.class);
		}
		CallActivity call = Robolectric.buildActivity(CallActivity.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		return call;
	}

	@Test
	public void membersTakeSeatsAndControlsReachTheStack() throws Exception {
		ConferenceInfo c = new ConferenceInfo();
		c.setConferenceName("Team");
		c.addMember(new ConferenceMember("2001", "2001", 0));
		c.addMember(new ConferenceMember("2002", "2002", 0));
		ConferenceDao.insertConference(app, c);
		Activity home = ConferenceRig.hostActivity();
		ConferenceFragment tab = ConferenceRig.openTab(home);
		ListView list = tab.getListView();
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Robolectric.buildActivity(ConferenceDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup()
				.get().findViewById(R.id.start_conf).performClick();

		// the stack reports both lines calling; the far end answers them
		CallActivity call = callScreen();
		PhoneJNI.instance().farEnd("call", 4, 0, 0, 0, "2001", "");
		PhoneJNI.instance().farEnd("call", 4, 1, 0, 0, "2002", "");
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.talking), status(call, 1));
		assertEquals(app.getString(R.string.talking), status(call, 2));

		tap(call.findViewById(R.id.mute_mode_layout));
		operate(call, 1);
		assertEquals(0, ConferenceRig.signals("mic_block").get(0)[1]);
		assertEquals(1, ConferenceRig.signals("mic_block").get(0)[2]);
		tap(call.findViewById(R.id.mute_mode_layout));

		tap(call.findViewById(R.id.hold_layout));
		assertEquals(1, ConferenceRig.signals("change_hold").size());
		ShadowLooper.idleMainLooper();

		// kick the second member
		tap(call.findViewById(R.id.delete_mode_layout));
		operate(call, 2);
		assertEquals(1, ConferenceRig.signals("endcall").get(0)[1]);
		tap(call.findViewById(R.id.delete_mode_layout));
		ShadowLooper.idleMainLooper();

		// the first member's call fails; redial it
		PhoneJNI.instance().farEnd("call", 8, 0, 0, 3, "", "");
		ShadowLooper.idleMainLooper();
		operate(call, 1);
		List<Object[]> redial = ConferenceRig.signals("conf_redial");
		assertEquals(0, redial.get(0)[2]);
		assertEquals("2001", redial.get(0)[3]);

		// add a member straight into the running conference
		call.findViewById(R.id.simple_option).findViewById(R.id.right_parent).performClick();
		NewAddMemberActivity picker = ConferenceRig.openPickerTyped(shadowOf(call).getNextStartedActivity(), "2003");
		picker.findViewById(R.id.addmemberbtn).performClick();
		List<Object[]> adds = ConferenceRig.signals("conf_add_user");
		assertEquals("2003", adds.get(adds.size() - 1)[2]);

		tap(call.findViewById(R.id.endconf_btn));
		assertEquals(1, ConferenceRig.signals("endconf").size());
	}

	@Test
	public void runningCallMergedIntoConferenceIsStored() throws Exception {
		PhoneJNI.instance().farEnd("call", 3, 0, 0, 1, "3001", "Carol");
		PhoneJNI.instance().farEnd("call", 4, 0, 0, 0, "3001", "Carol");
		CallActivity call = callScreen();
		tap(call.findViewById(R.id.conf_layout));
		assertEquals(0, ConferenceRig.signals("conf_add_line").get(0)[1]);
		ShadowLooper.idleMainLooper();
		List<ConferenceInfo> stored = ConferenceDao.loadConferences(app);
		assertEquals(1, stored.size());
		assertEquals("3001", stored.get(0).getGroupNumber());
		assertTrue(call.findViewById(R.id.memberView1) instanceof MemberView);
		assertEquals(app.getString(R.string.talking), status(call, 1));
	}
}
