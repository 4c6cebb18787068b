/*
 * Drives the app's screens against an in-memory LDAP directory on a local port. It covers the
 * contacts tab's directory side with keyword search, an entry's detail with its call button and
 * the add-to-contacts editor, and the number filters of the home keypad and the transfer screen.
 * It also checks the names shown for callers and callees found in the directory. In setUp each
 * test starts the app through PhoneTestSupport, starts the directory and writes its settings.
 * tearDown closes the LdapManager connection before the server shuts down. Results appear after
 * posted work runs, so they are awaited with PhoneTestSupport.waitFor rather than read at once.
 */
package com.garnelio.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.contacts.ui.ContactsListFragment;
import com.garnelio.contacts.ui.LdapContactDetailFragment;
import com.garnelio.message.ContactsEditActivity;
import com.garnelio.phone.PhoneTestSupport;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.manager.DialUtils;
import com.garnelio.phone.ui.CallActivity;
import com.garnelio.phone.ui.TransferActivity;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The directory as the app shows it: the contacts LDAP tab, an entry's detail (call, add to
 * contacts), and the directory name of an incoming caller who is no contact.
 */
@RunWith(RobolectricTestRunner.class)
public class LdapDirectoryScreensTest {
	private InMemoryDirectoryServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = PhoneTestSupport.start();
		server = LdapSearchTest.startDirectory();
		// The port is the one the server picked when it started listening, so the stored settings
		// point at this run's listener.
		LdapSearchTest.configure(app, server.getListenPort());
	}

	@After
	public void tearDown() throws Exception {
		LdapManager.getInstance(app).closeConnection();
		server.shutDown(true);
		PhoneTestSupport.reset();
	}

	/**
	 * Hidden fragments of the same type are skipped, so only the one in view is returned. When
	 * none is visible, the test fails with the type's simple name.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (type.isInstance(f) && !f.isHidden()) {
				return (T) f;
			}
		}
		throw new AssertionError("not shown: " + type.getSimpleName());
	}

	/** The contacts tab's LDAP side, once it lists the directory's two entries. */
	private ContactsListFragment ldapTab(HomeActivity home) throws Exception {
		// Every simulated click in this file is preceded by this reset of the last click time
		// CommonUtils keeps, so each click is judged without the time of an earlier one.
		CommonUtils.resetLastClickTime();
		home.findViewById(R.id.contacts_layout).performClick();
		ShadowLooper.idleMainLooper();
		ContactsListFragment contacts = shown(home, ContactsListFragment.class);
		// Switches the tab to its directory side; the list fills later, hence the wait below.
		contacts.onRightTabSelected();
		final ListView list = (ListView) contacts.getView().findViewById(R.id.expandlist);
		// Two entries, not three: the No Number entry has no AccountNumber, and the default number
		// filter drops it.
		PhoneTestSupport.waitFor("directory entries", () -> list.getAdapter().getCount() == 2);
		return contacts;
	}

	@Test
	public void ldapTabSearchHighlightsTheKeyword() throws Exception {
		ContactsListFragment contacts = ldapTab(Robolectric.buildActivity(HomeActivity.class).setup().get());
		EditText search = (EditText) contacts.getView().findViewById(R.id.search);
		search.requestFocus();
		search.setText("berg");
		final ListView results = (ListView) contacts.getView().findViewById(R.id.list);
		PhoneTestSupport.waitFor("results", () -> results.getVisibility() == View.VISIBLE
				&& results.getAdapter() != null && results.getAdapter().getCount() == 1);
		Spanned name = (Spanned) ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.name)).getText();
		assertEquals("5551234 Anna Berg", name.toString().trim());
		// The search word was lower case "berg", yet the single highlight span covers "Berg", so
		// the highlight matches without regard to case. The name shown follows the default
		// template, number first.
		ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals("Berg", name.subSequence(name.getSpanStart(spans[0]), name.getSpanEnd(spans[0])).toString());
	}

	@Test
	public void ldapTabDetailCallAndAddToContacts() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ContactsListFragment contacts = ldapTab(home);
		final ListView list = (ListView) contacts.getView().findViewById(R.id.expandlist);

		ListAdapter adapter = list.getAdapter();
		// There is no break, so the last row with the number wins; anna stays -1 if no row
		// matches.
		int anna = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((LdapContact) adapter.getItem(i)).getShowNumber().equals("5551234")) {
				anna = i;
			}
		}
		View row = adapter.getView(anna, null, list);
		CommonUtils.resetLastClickTime();
		// performItemClick with the row built above goes through the list's item click listener.
		// The detail fragment is shown once the main looper has run.
		list.performItemClick(row, anna, adapter.getItemId(anna));
		ShadowLooper.idleMainLooper();
		LdapContactDetailFragment detail = shown(home, LdapContactDetailFragment.class);

		// rows: photo and name, the name attribute, the number attribute with call and message
		ListView items = (ListView) detail.getView().findViewById(R.id.listview);
		assertEquals(3, items.getAdapter().getCount());
		View numberRow = items.getAdapter().getView(2, null, items);
		assertEquals("5551234", ((TextView) numberRow.findViewById(R.id.number)).getText().toString());
		CommonUtils.resetLastClickTime();
		numberRow.findViewById(R.id.callbtn).performClick();
		// The call goes out as a signal through PhoneJNI. The wait passes once any argument of any
		// sent signal reads as the number.
		PhoneTestSupport.waitFor("dial", () -> {
			for (Object[] s : com.garnelio.connect.PhoneJNI.instance().sentSignals()) {
				for (Object a : s) {
					if ("5551234".equals(String.valueOf(a))) {
						return true;
					}
				}
			}
			return false;
		});

		// the title bar's menu: "add to contacts" opens the editor prefilled with the entry
		((View) detail.getView().findViewById(R.id.topbar).findViewById(R.id.option_imageview_right).getParent())
				.performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		ListView menuList = (ListView) menu.getContentView().findViewById(R.id.menu_listview_popup);
		// Item 0 of the popup list is add to contacts.
		menuList.performItemClick(null, 0, 0);
		Intent editor = null;
		// Drains every queued activity start and keeps the last one aimed at ContactsEditActivity,
		// skipping intents without a component.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null && ContactsEditActivity.class.getName().equals(next.getComponent().getClassName())) {
				editor = next;
			}
		}
		assertTrue(editor != null);
		assertEquals("5551234 Anna Berg", editor.getStringExtra("name").trim());
		assertTrue(editor.getStringArrayListExtra("number").contains("5551234"));

		// the editor opens prefilled; its save control puts the contact into the contacts provider
		Activity form = Robolectric.buildActivity(ContactsEditActivity.class, editor).setup().get();
		ShadowLooper.idleMainLooper();
		// The number arrives in the first row of the SIP editors, not in a phone row. This matches
		// the sip_address data row the query below expects after the save.
		View sipRow = ((LinearLayout) form.findViewById(R.id.sip_kind_editors)).getChildAt(0);
		assertEquals("5551234", ((EditText) sipRow.findViewById(R.id.number_edit)).getText().toString());
		CommonUtils.resetLastClickTime();
		form.findViewById(R.id.topbar).findViewById(R.id.right_parent).performClick();
		// The save ends with this toast, and the provider is queried only after it appears.
		PhoneTestSupport.waitFor("saved", () -> "Added successfully".equals(ShadowToast.getTextOfLatestToast()));
		Cursor saved = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" },
				"mimetype=?", new String[] { "vnd.android.cursor.item/sip_address" }, null);
		assertTrue(saved.moveToFirst());
		assertEquals("5551234", saved.getString(0));
		saved.close();
		// The saved contact's display name keeps the directory's shown name, number first, as the
		// editor received it.
		Cursor name = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { "display_name" }, null, null, null);
		assertTrue(name.moveToFirst());
		assertEquals("5551234 Anna Berg", name.getString(0).trim());
		name.close();
	}

	/**
	 * Writes each adapter item, a Map, as number=trimmed name followed by a semicolon. One match
	 * for Anna reads 5551234=5551234 Anna Berg;.
	 */
	private static String rows(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			sb.append(row.get("contacts_number")).append('=').append(String.valueOf(row.get("contacts_name")).trim()).append(';');
		}
		return sb.toString();
	}

	/** Types 1234 on a keypad as a finger does. */
	private static void type1234(Activity screen) {
		for (int id : new int[]{R.id.Digit1, R.id.Digit2, R.id.Digit3, R.id.Digit4}) {
			CommonUtils.resetLastClickTime();
			View key = screen.findViewById(id);
			long t = SystemClock.uptimeMillis();
			key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
			key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
		}
	}

	@Test
	public void directoryEntriesJoinTheMatchListsOfDialerAndTransfer() throws Exception {
		// the home keypad: the number filter finds Anna by part of her number
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Advances the main looper 100 ms so posted work due in that time runs before the dial
		// fragment is looked up.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		final ListView list = (ListView) home.getFragmentManager().findFragmentByTag("dial").getView().findViewById(R.id.listView);
		type1234(home);
		// Equality, not startsWith: the home list must hold Anna as its only match. Bert's 5559876
		// does not contain 1234.
		PhoneTestSupport.waitFor("dialer match", () -> rows(list.getAdapter()).equals("5551234=5551234 Anna Berg;"));

		// the transfer screen of a running call joins them by its own task and handler
		ActivityController<CallActivity> call = PhoneTestSupport.talking(app, "2008");
		CommonUtils.resetLastClickTime();
		call.get().findViewById(R.id.transfer_layout).performClick();
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class,
				shadowOf(call.get()).getNextStartedActivityForResult().intent).setup().get();
		final ListView matches = (ListView) transfer.findViewById(R.id.listView);
		// the screen's own history load lands first
		java.lang.reflect.Field loading = TransferActivity.class.getDeclaredField("dataLoading");
		loading.setAccessible(true);
		PhoneTestSupport.waitFor("history loaded", () -> !loading.getBoolean(transfer));
		ShadowLooper.idleMainLooper();
		type1234(transfer);
		// each key's search adds its result, so fast typing may list Anna more than once
		PhoneTestSupport.waitFor("transfer match", () -> rows(matches.getAdapter()).startsWith("5551234=5551234 Anna Berg;"));
		// Picking the first match fills the address field with that entry's number.
		matches.performItemClick(null, 0, 0);
		assertEquals("5551234", ((TextView) transfer.findViewById(R.id.Adress)).getText().toString());
		call.pause().stop().destroy();
	}

	@Test
	public void callerAndCalleeFromTheDirectoryShowTheirNames() throws Exception {
		// the line the call screen shows: its name comes from the directory (incoming lookup on)
		com.garnelio.connect.PhoneJNI.instance().farEnd("call", 2, 0, 0, 0, "5559876", "");
		PhoneTestSupport.waitFor("directory name", () -> String.valueOf(
				LineStatusManager.getInstance().getLine(0).getDisplayName()).contains("Bert Hall"));

		// with incoming lookup off, a caller stays a number
		LdapManager.getInstance(app).setIncomingEnabled(false);
		com.garnelio.connect.PhoneJNI.instance().farEnd("call", 2, 1, 0, 0, "5551234", "");
		// A change that must not happen cannot be awaited, so a fixed pause and a looper pass give
		// any lookup time to run before the check.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertFalse(String.valueOf(LineStatusManager.getInstance().getLine(1).getDisplayName()).contains("Anna"));

		// a dialed number that is in the directory shows its name (dialing lookup on)
		DialUtils.dialNumber(app, "5551234", 0, false, false);
		PhoneTestSupport.waitFor("callee's directory name", () -> String.valueOf(
				LineStatusManager.getInstance().getLine(2).getDisplayName()).contains("Anna Berg"));
	}
}
