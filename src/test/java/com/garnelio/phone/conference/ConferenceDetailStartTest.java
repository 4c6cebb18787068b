package com.garnelio.phone.conference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.garnelio.R;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.conference.data.ConferenceDao;
import com.garnelio.phone.conference.ui.ConferenceDetailActivity;
import com.garnelio.phone.conference.ui.ConferenceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 2: a saved conference opens its detail and starts, every member reaching the stack as
 * conf_add_user; one with more than five members asks for the members first.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceDetailStartTest {
	private Application app;

	@Before
	public void setUp() {
		app = ConferenceRig.start();
	}

	@After
	public void tearDown() throws Exception {
		ConferenceRig.reset();
	}

	private void save(String name, String... numbers) {
		ConferenceInfo c = new ConferenceInfo();
		c.setConferenceName(name);
		c.setStartTime(System.currentTimeMillis());
		for (String n : numbers) {
			c.addMember(new ConferenceMember(n, n, 0));
		}
		ConferenceDao.insertConference(app, c);
	}

	@Test
	public void openDetailAndStart() throws Exception {
		save("Team", "2001", "2002");
		Activity home = ConferenceRig.hostActivity();
		final ConferenceFragment tab = ConferenceRig.openTab(home);
		ListView list = tab.getListView();
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));

		Intent open = shadowOf(home).getNextStartedActivity();
		ConferenceDetailActivity detail = Robolectric.buildActivity(ConferenceDetailActivity.class, open).setup().get();
		detail.findViewById(R.id.start_conf).performClick();

		List<Object[]> adds = ConferenceRig.signals("conf_add_user");
		assertEquals(2, adds.size());
		assertEquals(0, adds.get(0)[1]);
		assertEquals("2001", adds.get(0)[2]);
		assertEquals("2002", adds.get(1)[2]);
	}

	@Test
	public void moreThanFiveMembersArePickedFirst() throws Exception {
		save("Big", "2001", "2002", "2003", "2004", "2005", "2006");
		Activity home = ConferenceRig.hostActivity();
		ConferenceFragment tab = ConferenceRig.openTab(home);
		ListView list = tab.getListView();
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));

		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(6, picker.getListView().getAdapter().getCount());
		picker.getListView().performItemClick(null, 1, 1);
		picker.getListView().performItemClick(null, 4, 4);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		ConferenceInfo chosen = (ConferenceInfo) shadowOf(home).getNextStartedActivity().getSerializableExtra("conference");
		assertEquals(2, chosen.getMemberCount());
		assertEquals("2002", chosen.getMembers().get(0).getNumber());
		assertEquals("2005", chosen.getMembers().get(1).getNumber());
	}
}
