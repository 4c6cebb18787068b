package com.garnelio.settings.ui;

import static com.garnelio.testutil.SettingsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.blf.BLFManager;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.contacts.ContactsHelper;
import com.garnelio.contacts.ui.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** Issue 9, BLF: members picked from contacts, stored for the stack, presence from the far end, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlfSettingsTest {

	@Test
	public void membersPresenceAndDelete() throws Exception {
		Application app = start();
		Field f = BLFManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		BLFManager.getInstance(app).registerPhoneListener();
		addAccount(0, "Office", "1001");
		Activity activity = host();
		BLFFragment blf = open(activity, new BLFFragment());

		// the picker returns the chosen contacts; one has no number and is left out
		ContactsHelper.setSelectedContacts(Arrays.asList(new Contact(null, 1, "Bob", "1002", "vnd.android.cursor.item/sip_address"),
				new Contact(null, 2, "Nobody", "", "vnd.android.cursor.item/sip_address")), null);
		blf.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(Collections.singleton("1002"), PrefsHelper.getBlfNumbers(activity, null));
		for (int i = 0; i < 100 && !"1002".equals(NvramJNI.nvramGet("6601")); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("1002", NvramJNI.nvramGet("6601"));

		PhoneJNI.instance().farEnd("blf", "1002", 2);
		for (int i = 0; i < 100 && BLFManager.getInstance(app).getBlfStatus("1002").getValue() == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		com.mobeta.android.dslv.GatedDragSortListView list = blf.listView;
		TextView status = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.status);
		assertEquals(activity.getString(R.string.status_online), status.getText().toString());

		list.removeItem(0);
		ShadowLooper.idleMainLooper();
		assertTrue(PrefsHelper.getBlfNumbers(activity, Collections.<String>emptySet()).isEmpty());
	}
}
