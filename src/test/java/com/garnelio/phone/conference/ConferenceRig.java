package com.garnelio.phone.conference;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.PhoneTestSupport;
import com.garnelio.phone.conference.ui.ConferenceFragment;
import com.garnelio.phone.conference.ui.NewAddMemberActivity;
import com.garnelio.phone.ui.CallActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/** The conference tab of HomeActivity, the call screen the app opens from it, and the member picker. */
final class ConferenceRig {
	/**
	 * running() puts line n on seat n + 1; an index past 5 throws.
	 */
	private static final int[] SEATS = {R.id.memberView0, R.id.memberView1, R.id.memberView2, R.id.memberView3,
			R.id.memberView4, R.id.memberView5};

	private ConferenceRig() {
	}

	/** HomeActivity with its conference tab opened by a tap on the tab, the list loaded. */
	static ConferenceFragment openTab(Application app) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		// Lets the home screen's posted work run before the tab is tapped.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		tap(home.findViewById(R.id.conference_layout));
		// The tag is looked up exactly as it is spelled here.
		final ConferenceFragment tab = (ConferenceFragment) home.getFragmentManager().findFragmentByTag("confernces");
		// The hidden progress container is how the test knows the list has loaded.
		PhoneTestSupport.waitFor("conference list", () -> tab.isVisible()
				&& !tab.getView().findViewById(R.id.progressContainer).isShown());
		return tab;
	}

	/** "+" on the tab: the call screen with an empty conference. */
	static ActivityController<CallActivity> startEmpty(ConferenceFragment tab) {
		tap(tab.getView().findViewById(R.id.simple_option).findViewById(R.id.right_parent));
		// With no call screen given, next returns the CallActivity intent itself.
		return Robolectric.buildActivity(CallActivity.class, next(null)).setup();
	}

	/** From the tab, a conference of the named contacts picked with its "+"; the far end answers each line. */
	static ActivityController<CallActivity> running(ConferenceFragment tab, String... names) throws Exception {
		ActivityController<CallActivity> call = startEmpty(tab);
		ActivityController<NewAddMemberActivity> picker = openPicker(call);
		for (String name : names) {
			pick(picker.get(), name);
		}
		add(picker, call);
		int[] seats = new int[names.length];
		for (int line = 0; line < names.length; line++) {
			PhoneJNI.instance().farEnd("call", 4, line, 0, 0, "", "");
			seats[line] = line + 1;
		}
		seated(call, R.string.talking, seats);
		return call;
	}

	/** "+" on the running conference: the member picker comes over the call screen. */
	static ActivityController<NewAddMemberActivity> openPicker(ActivityController<CallActivity> call) throws Exception {
		tap(call.get().findViewById(R.id.simple_option).findViewById(R.id.right_parent));
		Intent intent = next(call);
		// The call screen is paused before the picker comes up over it, in the order the platform
		// would use.
		call.pause();
		final ActivityController<NewAddMemberActivity> picker = Robolectric.buildActivity(NewAddMemberActivity.class, intent).setup();
		final ListView list = (ListView) picker.get().findViewById(R.id.listView);
		PhoneTestSupport.waitFor("picker contacts", () -> list.getAdapter().getCount() > 0);
		return picker;
	}

	/** The picker's add button: the picker closes and the call screen comes back. */
	static void add(ActivityController<NewAddMemberActivity> picker, ActivityController<CallActivity> call) {
		tap(picker.get().findViewById(R.id.addmemberbtn));
		// Picker paused, call screen resumed, then the picker stopped and destroyed: the order the
		// platform uses when an activity finishes over another.
		picker.pause();
		call.resume();
		picker.stop().destroy();
		// Hands on the intents the call screen got while the picker was open.
		next(call);
	}

	/** Waits until each of the seats shows the status, the call screen following the app's intents. */
	static void seated(final ActivityController<CallActivity> call, int status, final int... seats) throws Exception {
		final String text = RuntimeEnvironment.getApplication().getString(status);
		PhoneTestSupport.waitFor("seats " + Arrays.toString(seats) + " " + text, () -> {
			// Each poll first delivers any intents sent since the last one, so the seats are read
			// after the screen has seen them.
			next(call);
			for (int seat : seats) {
				if (!text.equals(status(call.get(), seat))) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Runs the main looper and returns the activity the app started; the call screen's intents go
	 * to the running call screen in the order sent, as its singleTask launch mode makes the
	 * platform do.
	 */
	static Intent next(ActivityController<CallActivity> call) {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		LinkedList<Intent> started = new LinkedList<Intent>();
		Intent intent;
		// Started activities come off newest first; addFirst puts them back in the order they were
		// sent.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			started.addFirst(intent);
		}
		Intent other = null;
		for (Intent i : started) {
			if (call != null && CallActivity.class.getName().equals(i.getComponent().getClassName())) {
				call.newIntent(i);
				// Runs each intent's work before the next one arrives.
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			} else {
				// Only the last non-call intent is returned and earlier ones are dropped; with
				// call null, every intent counts here.
				other = i;
			}
		}
		return other;
	}

	/** Types number into the picker's address field and taps the typed-number row. */
	static void pickTyped(NewAddMemberActivity picker, String number) throws Exception {
		((EditText) picker.findViewById(R.id.Adress)).setText(number);
		final ListView list = (ListView) picker.findViewById(R.id.listView);
		PhoneTestSupport.waitFor("typed number row", () -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// The typed-number row is the only item that is a CharSequence; it may show up
				// only after the text change is handled, hence the wait.
				if (list.getAdapter().getItem(i) instanceof CharSequence) {
					list.performItemClick(null, i, i);
					return true;
				}
			}
			return false;
		});
	}

	/** Taps the picker row showing name. */
	static void pick(NewAddMemberActivity picker, String name) {
		ListView list = (ListView) picker.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.contact_name)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		// A missing contact fails the test here, rather than later at the seats.
		throw new AssertionError("no row " + name);
	}

	/** A tap on the tab's row. */
	static void openRow(ConferenceFragment tab, int position) {
		// Without this reset, a row tap close after the previous tap would be dropped as a double
		// click.
		CommonUtils.resetLastClickTime();
		ListView list = tab.getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	static String rowText(ConferenceFragment tab, int position, int id) {
		ListView list = tab.getListView();
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The seat's member view on the running conference screen. */
	static View seat(CallActivity call, int seat) {
		return call.findViewById(SEATS[seat]);
	}

	static String status(CallActivity call, int seat) {
		return ((TextView) seat(call, seat).findViewById(R.id.statusview)).getText().toString();
	}

	/** A user's tap; taps come more than the app's double-click window apart. */
	static void tap(View v) {
		CommonUtils.resetLastClickTime();
		v.performClick();
	}
}
