package com.garnelio.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.data.VoiceMailManager;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;
import com.garnelio.phone.manager.PhoneService;
import com.garnelio.message.MessageService;
import com.garnelio.message.MessageState;
import com.garnelio.message.ui.MessageFragment;
import com.garnelio.message.ui.NewMessageDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test set-up for the message jobs (the app itself started by Robolectric from the manifest): the
 * host providers, one active default account; the messages tab and the screens it opens as the app
 * opens them; the waits for the app's background threads.
 */
public final class MessageTestSupport {
	private MessageTestSupport() {
	}

	/**
	 * Providers and the tap clock are set up before any activity is built. With an account, slot 0
	 * is saved and chosen through the "default_account" setting.
	 */
	public static Application start(boolean withAccount) {
		Application app = RuntimeEnvironment.getApplication();
		HostProviders.register();
		// The app ignores taps under 500 ms apart, so a tap from an earlier test must not swallow
		// this test's first tap.
		com.garnelio.common.CommonUtils.resetLastClickTime();
		if (withAccount) {
			addAccount(0, "Office", "1001", "*97");
			PrefsHelper.putDefaultInt(app, "default_account", 0);
		}
		return app;
	}

	/** Starts HomeActivity and opens its messages tab as a tap on the tab does. */
	public static ActivityController<HomeActivity> openMessagesTab() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.message_layout).performClick();
		// Runs the tab switch the click posted, so the "message" fragment can be found afterwards.
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** The messages tab's conversation list. */
	public static ListView conversations(HomeActivity home) {
		return ((MessageFragment) home.getFragmentManager().findFragmentByTag("message")).getListView();
	}

	/**
	 * Opens the screen the activity has just started, as the platform does: the starter pauses. The
	 * next tap there is a new one (the app ignores taps under 500 ms apart).
	 */
	public static <T extends Activity> ActivityController<T> opened(ActivityController<? extends Activity> from, Class<T> cls) {
		Intent intent = Shadows.shadowOf(from.get()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		from.pause();
		com.garnelio.common.CommonUtils.resetLastClickTime();
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Taps the messages tab's new-message button and opens the screen it starts. */
	public static ActivityController<NewMessageDetailActivity> newMessage() {
		ActivityController<HomeActivity> home = openMessagesTab();
		home.get().findViewById(R.id.message_option).findViewById(R.id.right_parent).performClick();
		return opened(home, NewMessageDetailActivity.class);
	}

	/** Taps the row of the conversation with this number (once listed) and opens the thread it starts. */
	public static ActivityController<NewMessageDetailActivity> openConversation(ActivityController<HomeActivity> home,
			final String number) throws Exception {
		final ListView list = conversations(home.get());
		// The list is filled by the app's background work, so the row may appear only after some
		// looper steps.
		waitFor("conversation " + number, () -> position(list, number) >= 0);
		int pos = position(list, number);
		// Children are counted from the first visible row. For example, position 7 with first
		// visible 5 is child 2.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
		return opened(home, NewMessageDetailActivity.class);
	}

	private static int position(ListView list, String number) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// The row must also be laid out. Rows scrolled off or not yet drawn give no child, so
			// the result stays -1 and waitFor keeps polling.
			if (number.equals(list.getAdapter().getItem(i)) && list.getChildAt(i - list.getFirstVisiblePosition()) != null) {
				return i;
			}
		}
		return -1;
	}

	/** Long-presses a shown row as the platform does: the list's item long-click listener, else its context menu. */
	public static void longPress(ListView list, int position) {
		// The row must be on screen, and the assertion fails if nothing handled the long click.
		assertTrue(list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick());
		ShadowLooper.idleMainLooper();
	}

	/** Long-presses a row and picks the entry with this id from the context menu the platform shows. */
	public static void pickContextItem(ListView list, int position, int id) {
		longPress(list, position);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (((MenuItem) items.getItem(i)).getItemId() == id) {
				Shadows.shadowOf(menu).clickOnItem(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Reached only when no entry has this id, which names the missing id instead of letting a
		// later step fail unclearly.
		throw new AssertionError("no context menu entry " + id);
	}

	public static void addAccount(int slot, String name, String user, String voiceMail) {
		Account account = new Account(slot, name);
		account.setScaEnabled(true);
		account.setSipServer("127.0.0.1");
		account.setUserId(user);
		account.setVoiceMailUserId(voiceMail);
		// Saving to a slot that already holds an account replaces it.
		AccountManager.getInstance().saveAccount(slot, account);
	}

	/** A contact with a SIP number in the host's contacts provider; returns its contact id. */
	public static long addSipContact(Context context, String name, String number) {
		android.content.ContentResolver cr = context.getContentResolver();
		android.content.ContentValues rawValues = new android.content.ContentValues();
		rawValues.put("starred", 0);
		android.net.Uri raw = cr.insert(android.provider.ContactsContract.RawContacts.CONTENT_URI, rawValues);
		// The new raw contact's id is the last segment of the Uri the insert returns.
		long id = Long.parseLong(raw.getLastPathSegment());
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("raw_contact_id", id);
		v.put("mimetype", "vnd.android.cursor.item/name");
		v.put("data1", name);
		cr.insert(android.provider.ContactsContract.Data.CONTENT_URI, v);
		// The same values are reused: raw_contact_id stays, and mimetype and data1 are
		// overwritten, so this second row belongs to the same contact.
		v.put("mimetype", "vnd.android.cursor.item/sip_address");
		v.put("data1", number);
		cr.insert(android.provider.ContactsContract.Data.CONTENT_URI, v);
		return id;
	}

	/** Singletons of one test's app must not serve the next test's app. */
	public static void reset() throws Exception {
		// A cleared instance field makes the next test's app build its own object. Clearing
		// PhoneJNI also drops the signals logged so far.
		clear(PhoneJNI.class, "instance");
		clear(VoiceMailManager.class, "instance");
		clear(PhoneService.class, "instance");
		clear(MessageService.class, "instance");
		// These static flags outlive the test, so they return to their starting values.
		MessageState.suppressNotifications = false;
		MessageState.showPreview = false;
		MessageState.lastRecipient = "";
		MessageState.lastSender = "";
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// Works only on static fields; an instance field with a null owner throws.
		f.set(null, null);
	}

	/**
	 * Runs the main looper (its clock 20 ms a step, so frames are drawn) until the app's background
	 * work makes the condition true (5 s at most).
	 */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Wall-clock time is measured, and the sleep lets the app's threads run between steps. The
		// condition is read after each looper step, so it sees the main-thread work just done.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * Runs the looper for this much wall time without any condition, so tests can check that
	 * something did not happen.
	 */
	public static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** The far end sends "m0", "m1", ... from the peer; each is waited for until it is stored. */
	public static void receive(Context context, String peer, int count) throws Exception {
		// Counts are measured from what was already stored. With 3 stored and count 2, it waits
		// for 4 and then 5, so m0 is stored before m1 is sent.
		final int before = stored(context).size();
		for (int i = 0; i < count; i++) {
			final int expected = before + i + 1;
			PhoneJNI.instance().farEnd("msg", 0, peer, "m" + i);
			waitFor("stored", () -> stored(context).size() == expected);
		}
	}

	/** Every stored message, oldest first. */
	public static List<SmsMessage> stored(Context context) {
		MessageDbHelper helper = new MessageDbHelper(context);
		try {
			// The helper is closed on each call, because waitFor polls this many times.
			return new MessageDao(helper.getReadableDatabase()).listDetails(null, null, 0, 1000);
		} finally {
			helper.close();
		}
	}

	/** Taps the select-mode count and picks the menu entry with the given id (1234 all, 1235 none). */
	public static void pickSelectMenu(android.app.Activity activity, android.view.View optionView, long id) {
		optionView.findViewById(com.garnelio.R.id.select_text).performClick();
		ShadowLooper.idleMainLooper();
		// The select menu is a window, not a dialog, so the newest view in the window manager is
		// taken to be it.
		List<android.view.View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
				activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
		android.widget.ListView menu = findList(windows.get(windows.size() - 1));
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (menu.getAdapter().getItemId(i) == id) {
				// A null view is passed, so the menu's listener must not need the row view.
				menu.performItemClick(null, i, id);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no menu entry " + id);
	}

	/**
	 * Depth first, this returns the first ListView in the tree, or null if there is none.
	 */
	private static android.widget.ListView findList(android.view.View v) {
		if (v instanceof android.widget.ListView) {
			return (android.widget.ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				android.widget.ListView found = findList(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the stack received any signal carrying this value (a dial, whatever its form). */
	public static boolean signalWith(Object value) {
		for (Object[] s : PhoneJNI.instance().sentSignals()) {
			for (Object o : s) {
				// Matching uses equals on every element, the signal name included. An Integer 5
				// does not match the String "5".
				if (value.equals(o)) {
					return true;
				}
			}
		}
		return false;
	}

	public static List<Object[]> signals(String name) {
		List<Object[]> list = new ArrayList<Object[]>();
		for (Object[] s : PhoneJNI.instance().sentSignals()) {
			// Element 0 of each logged signal is its name, and the arguments follow.
			if (name.equals(s[0])) {
				list.add(s);
			}
		}
		return list;
	}
}
