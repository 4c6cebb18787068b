/*
 * Serves a provider list and a logo from a local JDK HttpServer, points the app's
 * "voip_accounts_url" setting at it, and drives the add-account-by-provider screens inside
 * HomeActivity. The happy path waits for the provider row and its fetched logo, taps the row,
 * fills the user id on the preset form and saves it, then checks the saved accounts. The second
 * test points the setting at an unserved path and expects no data. Native graphics mode lets the
 * logo be encoded to PNG and decoded back, so its pixels can be checked.
 */
package com.garnelio.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.settings.preference.SimpleEditTextPreference;
import com.garnelio.settings.ui.NewAddAccountFragment;
import com.garnelio.settings.ui.NewAddAccountTypeFragment;
import com.garnelio.testutil.HostProviders;
import com.garnelio.voip.entity.VoipAccountHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/**
 * Add account by provider: the list comes from the URL the "voip_accounts_url" setting points at
 * (a local server), shows with logos, and a chosen provider opens the account form with its presets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoipAccountHelperTest {
	/**
	 * Started fresh in setUp and stopped in tearDown for each test.
	 */
	private HttpServer server;
	/**
	 * Read by the list handler when a request comes in; it is assigned right after start, before
	 * any test asks for the list.
	 */
	private String base;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, so parallel runs do not collide.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/voip_accounts.xml", exchange -> {
			// The provider also carries an element beyond the provider fields; the test still
			// expects the provider to be listed and its domain to become the form's SIP server.
			byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><voipData version=\"3\"><voipAccounts>"
					+ "<voipAccount><enabled>true</enabled><providerName>LocalVoip</providerName>"
					+ "<iconUrl>" + base + "/logo.png</iconUrl><domain>sip.local</domain>"
					+ "<outboundProxy>proxy.local</outboundProxy><voiceMail>*97</voiceMail><regRefresh>3600</regRefresh>"
					+ "<voipCodecList><voipCodec type=\"wifi\"><codec>PCMU</codec></voipCodec></voipCodecList>"
					+ "<unknownElement>ignored</unknownElement></voipAccount>"
					+ "</voipAccounts></voipData>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/logo.png", exchange -> {
			// A solid red 32x32 image, so any pixel of the decoded logo, (5,5) included, must read
			// red.
			Bitmap logo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
			logo.eraseColor(Color.RED);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			logo.compress(Bitmap.CompressFormat.PNG, 100, png);
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		HostProviders.register();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Up to 200 rounds of 20 ms, about 4 s; it returns quietly on timeout and leaves the failure
	 * to the assertion that follows.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The provider row of the list, bound as the list binds it. */
	private static View providerRow(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Binds each row fresh, with no recycled view, so the result reflects the adapter's
			// current data.
			View row = adapter.getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.title);
			// Rows without a logo view, such as section headers, are skipped.
			if (row.findViewById(R.id.logo_icon) != null && title != null && name.equals(title.getText().toString())) {
				// Keeps the row's adapter index so the caller can click that same position.
				row.setTag(R.id.title, i);
				return row;
			}
		}
		return null;
	}

	@Test
	public void providerListLogoAndPresetAccount() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		PrefsHelper.putString(home, "voip_accounts_url", base + "/voip_accounts.xml");
		NewAddAccountTypeFragment type = new NewAddAccountTypeFragment();
		home.addFragment(type, true);
		ShadowLooper.idleMainLooper();
		final ListView list = (ListView) type.getView().findViewById(R.id.pinned_header_list);
		waitFor(() -> providerRow(list, "LocalVoip") != null);
		View row = providerRow(list, "LocalVoip");
		assertNotNull(row);
		final ImageView logo = (ImageView) row.findViewById(R.id.logo_icon);
		// The logo arrives from the server after the row is bound, so its drawable is polled.
		waitFor(() -> logo.getDrawable() != null);
		assertEquals(Color.RED, ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(5, 5));

		int position = (Integer) row.getTag(R.id.title);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
		NewAddAccountFragment form = null;
		// Keeps the last form found among the added fragments.
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (f instanceof NewAddAccountFragment) {
				form = (NewAddAccountFragment) f;
			}
		}
		assertNotNull(form);
		assertEquals("sip.local", ((SimpleEditTextPreference) form.findPreference("sip_server")).getText());
		((SimpleEditTextPreference) form.findPreference("sip_user_id")).setText("3001");
		// The right option of the form's title bar saves the account.
		SimpleOptionView option = (SimpleOptionView) form.getView().findViewById(R.id.settings_option);
		((View) option.getRightImageView().getParent()).performClick();
		ShadowLooper.idleMainLooper();
		boolean saved = false;
		for (com.garnelio.account.Account a : AccountManager.getInstance().getAccounts()) {
			// Passes if any saved account has both the typed user id and the preset server.
			saved |= "3001".equals(a.getUserId()) && "sip.local".equals(a.getSipServer());
		}
		assertTrue(saved);
	}

	@Test
	public void unreachableListGivesNoData() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// No context is registered for this path, so the server answers 404.
		PrefsHelper.putString(home, "voip_accounts_url", base + "/missing.xml");
		// Dropped so a list cached by an earlier fetch cannot answer this call.
		VoipAccountHelper.closeCache(home);
		assertNull(VoipAccountHelper.getVoipData(home));
	}
}
