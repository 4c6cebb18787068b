package com.garnelio.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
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
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
		LdapSearchTest.configure(app, server.getListenPort());
	}

	@After
	public void tearDown() throws Exception {
		LdapManager.getInstance(app).closeConnection();
		server.shutDown(true);
		PhoneTestSupport.reset();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (type.isInstance(f) && !f.isHidden()) {
				return (T) f;
			}
		}
		throw new AssertionError("not shown: " + type.getSimpleName());
	}

	@Test
	public void ldapTabDetailCallAndAddToContacts() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		CommonUtils.resetLastClickTime();
		home.findViewById(R.id.contacts_layout).performClick();
		ShadowLooper.idleMainLooper();
		ContactsListFragment contacts = shown(home, ContactsListFragment.class);
		contacts.onRightTabSelected();
		final ListView list = (ListView) contacts.getView().findViewById(R.id.expandlist);
		PhoneTestSupport.waitFor("directory entries", () -> list.getAdapter().getCount() == 2);

		ListAdapter adapter = list.getAdapter();
		int anna = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((LdapContact) adapter.getItem(i)).getShowNumber().equals("5551234")) {
				anna = i;
			}
		}
		View row = adapter.getView(anna, null, list);
		CommonUtils.resetLastClickTime();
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
		menuList.performItemClick(null, 0, 0);
		Intent editor = null;
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null && ContactsEditActivity.class.getName().equals(next.getComponent().getClassName())) {
				editor = next;
			}
		}
		assertTrue(editor != null);
		assertEquals("5551234 Anna Berg", editor.getStringExtra("name").trim());
		assertTrue(editor.getStringArrayListExtra("number").contains("5551234"));
	}

	@Test
	public void incomingCallerFromTheDirectoryShowsItsName() throws Exception {
		// the line the call screen shows: its name comes from the directory (incoming lookup on)
		com.garnelio.connect.PhoneJNI.instance().farEnd("call", 2, 0, 0, 0, "5559876", "");
		PhoneTestSupport.waitFor("directory name", () -> String.valueOf(
				LineStatusManager.getInstance().getLine(0).getDisplayName()).contains("Bert Hall"));

		// with incoming lookup off, a caller stays a number
		LdapManager.getInstance(app).setIncomingEnabled(false);
		com.garnelio.connect.PhoneJNI.instance().farEnd("call", 2, 1, 0, 0, "5551234", "");
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertFalse(String.valueOf(LineStatusManager.getInstance().getLine(1).getDisplayName()).contains("Anna"));
	}
}
