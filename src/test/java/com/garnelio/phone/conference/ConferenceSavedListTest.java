package com.garnelio.phone.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.data.ConferenceDao;
import com.garnelio.phone.conference.ui.ConferenceFragment;
import com.garnelio.phone.conference.ui.NewAddMemberActivity;
import com.garnelio.phone.ui.CallActivity;
import com.garnelio.testutil.HostProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 1: a conference made from chosen contacts is stored, listed on the conference tab, renamed
 * from its running screen and deleted from the list by long press.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceSavedListTest {
	private Application app;

	@Before
	public void setUp() {
		app = ConferenceRig.start();
	}

	@After
	public void tearDown() throws Exception {
		ConferenceRig.reset();
	}

	@Test
	public void createListRenameAndDelete() throws Exception {
		ConferenceRig.addContact(app, "Alice", "2001");
		ConferenceRig.addContact(app, "Bob", "2002");
		Activity home = ConferenceRig.hostActivity();
		final ConferenceFragment tab = ConferenceRig.openTab(home);

		// "+" on the tab starts an empty conference; its "+" opens the member picker
		tab.getView().findViewById(R.id.simple_option).findViewById(R.id.right_parent).performClick();
		CallActivity call = Robolectric.buildActivity(CallActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		SimpleOptionView confBar = (SimpleOptionView) call.findViewById(R.id.simple_option);
		confBar.findViewById(R.id.right_parent).performClick();
		NewAddMemberActivity picker = ConferenceRig.openPicker(shadowOf(call).getNextStartedActivity());
		ConferenceRig.pick(picker, "Alice");
		ConferenceRig.pick(picker, "Bob");
		picker.findViewById(R.id.addmemberbtn).performClick();

		assertEquals("2001", ConferenceRig.signals("conf_add_user").get(0)[2]);
		assertEquals("2002", ConferenceRig.signals("conf_add_user").get(1)[2]);
		ConferenceRig.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab.getListAdapter().getCount() == 1;
			}
		});
		ConferenceInfo stored = ConferenceDao.loadConferences(app).get(0);
		assertEquals("2001,2002", stored.getGroupNumber());
		assertEquals("Alice,Bob", ConferenceRig.rowText(tab, 0, R.id.members));

		// rename from the running conference's title
		confBar.getTitleText().performClick();
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ConferenceRig.find(rename.getWindow().getDecorView(), EditText.class)).setText("Weekly");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ConferenceRig.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Weekly".equals(ConferenceRig.rowText(tab, 0, R.id.title));
			}
		});
		assertEquals("Weekly", ConferenceDao.loadConferences(app).get(0).getConferenceName());

		// long press selects the row; the bar's delete asks, yes deletes
		ListView list = tab.getListView();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0));
		((SimpleOptionView) tab.getView().findViewById(R.id.simple_option)).findViewById(R.id.right_select_parent).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ConferenceRig.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab.getListAdapter().getCount() == 0;
			}
		});
		assertTrue(ConferenceDao.loadConferences(app).isEmpty());
	}
}

/** The host's part (providers), one active default account, contacts, and waits. */
final class ConferenceRig {
	private ConferenceRig() {
	}

	static Application start() {
		Application app = RuntimeEnvironment.getApplication();
		HostProviders.register();
		CommonUtils.resetLastClickTime();
		Account account = new Account(0, "Office");
		account.setScaEnabled(true);
		account.setSipServer("127.0.0.1");
		account.setUserId("1001");
		AccountManager.getInstance().saveAccount(0, account);
		PrefsHelper.putDefaultInt(app, "default_account", 0);
		return app;
	}

	/** Singletons of one test's app must not serve the next test's app. */
	static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] {PhoneJNI.class, ConferenceManager.class, LineStatusManager.class,
				LineStatusBinder.class, PhoneAudioManager.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	static long addContact(Context context, String name, String number) {
		ContentResolver cr = context.getContentResolver();
		Uri raw = cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
		long id = Long.parseLong(raw.getLastPathSegment());
		ContentValues v = new ContentValues();
		v.put("raw_contact_id", id);
		v.put("mimetype", "vnd.android.cursor.item/name");
		v.put("data1", name);
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
		v.put("mimetype", "vnd.android.cursor.item/phone_v2");
		v.put("data1", number);
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
		return id;
	}

	static Activity hostActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The conference tab as HomeActivity adds it. */
	static ConferenceFragment openTab(Activity host) throws Exception {
		final ConferenceFragment tab = new ConferenceFragment();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, tab, "conference").commitNow();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !tab.getView().findViewById(R.id.progressContainer).isShown();
			}
		});
		return tab;
	}

	static NewAddMemberActivity openPicker(Intent intent) throws Exception {
		final NewAddMemberActivity picker = Robolectric.buildActivity(NewAddMemberActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) picker.findViewById(R.id.listView)).getAdapter().getCount() > 0;
			}
		});
		return picker;
	}

	/** Opens the picker, types number into its address field and taps the typed-number row. */
	static NewAddMemberActivity openPickerTyped(Intent intent, String number) throws Exception {
		final NewAddMemberActivity picker = Robolectric.buildActivity(NewAddMemberActivity.class, intent).setup().get();
		((EditText) picker.findViewById(R.id.Adress)).setText(number);
		final ListView list = (ListView) picker.findViewById(R.id.listView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (list.getAdapter().getItem(i) instanceof CharSequence) {
						list.performItemClick(null, i, i);
						return true;
					}
				}
				return false;
			}
		});
		return picker;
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
		throw new AssertionError("no row " + name);
	}

	static String rowText(ConferenceFragment tab, int position, int id) {
		ListView list = tab.getListView();
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The signals the stack received under that name, each {signal, args...}. */
	static List<Object[]> signals(String name) {
		List<Object[]> out = new ArrayList<Object[]>();
		for (Object[] s : PhoneJNI.instance().sentSignals()) {
			if (name.equals(s[0])) {
				out.add(s);
			}
		}
		return out;
	}

	static View find(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Runs the main looper until cond holds; the app's loaders run on their own threads. */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 250; i++) {
			ShadowLooper.idleMainLooper();
			if (cond.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
