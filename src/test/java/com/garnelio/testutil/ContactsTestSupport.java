package com.garnelio.testutil;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.contacts.ui.ContactsListFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The contacts tab as the app opens it, contacts in the host provider stand-in, and waits. */
public final class ContactsTestSupport {
	/**
	 * Static helpers only; no instances.
	 */
	private ContactsTestSupport() {
	}

	/** Registers the host providers and puts the given contacts in: {given, family, starred, mime, number...}. */
	public static Context context() {
		// Registers the host providers, resets the last click time and returns the application
		// context.
		HostProviders.register();
		com.garnelio.common.CommonUtils.resetLastClickTime();
		return RuntimeEnvironment.getApplication();
	}

	/** A contact with a name and numbers ("sip:..." for a SIP address); returns its contact id. */
	public static long addContact(Context context, String given, String family, boolean starred, String... numbers) throws Exception {
		// One batch: the raw contact first, then its name and numbers, all tied to it by a
		// back-reference to result 0.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.STARRED, starred ? 1 : 0).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
				.withValue("mimetype", "vnd.android.cursor.item/name").withValue("data2", given).withValue("data3", family).build());
		for (String n : numbers) {
			// "sip:1002" is stored as a SIP address "1002"; anything else is stored as a phone
			// number.
			boolean sip = n.startsWith("sip:");
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
					.withValue("mimetype", sip ? "vnd.android.cursor.item/sip_address" : "vnd.android.cursor.item/phone_v2")
					.withValue("data1", sip ? n.substring(4) : n).withValue("data2", 2).build());
		}
		// The id returned is the last path segment of the uri of the first result, the raw contact
		// insert.
		Uri raw = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri;
		return Long.parseLong(raw.getLastPathSegment());
	}

	/** Starts HomeActivity and opens its contacts tab as a tap on the tab does. */
	public static HomeActivity openContactsTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.contacts_layout).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	public static ContactsListFragment contactsFragment(HomeActivity home) {
		// Found by its "contacts" tag, so it is there only once the tab has been opened.
		return (ContactsListFragment) home.getFragmentManager().findFragmentByTag("contacts");
	}

	public static ListView contactList(HomeActivity home) {
		return (ListView) contactsFragment(home).getView().findViewById(R.id.expandlist);
	}

	/** The texts of one row as the list draws it. */
	/** A tap on the row at this position (in the picker's list: a group header expands, a child picks). */
	public static void tapRow(ListView list, int position) {
		android.widget.ListAdapter a = list.getAdapter();
		// Passes a freshly built row view and the adapter's item id, as a real tap would.
		list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
		ShadowLooper.idleMainLooper();
	}

	/** Taps the menu icon of the page's top bar and returns the list of the menu popup it opens. */
	public static ListView topBarMenu(HomeActivity home, View page) {
		// Reset so the menu tap is not dropped as too soon after an earlier click.
		com.garnelio.common.CommonUtils.resetLastClickTime();
		page.findViewById(R.id.topbar).findViewById(R.id.right_parent).performClick();
		ShadowLooper.idleMainLooper();
		java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
				home.getSystemService(Context.WINDOW_SERVICE))).getViews();
		// The popup is the most recently added window, so it is the last view the window manager
		// holds.
		return findList(windows.get(windows.size() - 1));
	}

	/**
	 * Depth-first: returns the first ListView found, or null.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * The visible texts of the row, in view order and joined by spaces: "Bob", "Berg" and "1002"
	 * give "Bob Berg 1002".
	 */
	public static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		collect(row, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not visible is skipped along with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Runs the main looper until the app's background work makes the condition true (5 s at most). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The 5000 ms deadline is wall-clock time, because the background work runs on real
		// threads; each round runs the main looper and then sleeps 20 ms.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * Runs the main looper for ms of wall-clock time without any condition, then once more for
	 * work posted during the last sleep.
	 */
	public static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	public static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}
}
