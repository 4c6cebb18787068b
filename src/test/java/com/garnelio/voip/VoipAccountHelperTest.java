package com.garnelio.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garnelio.common.PrefsHelper;
import com.garnelio.common.image.ImageFetcher;
import com.garnelio.voip.entity.VoipAccount;
import com.garnelio.voip.entity.VoipAccountHelper;
import com.garnelio.voip.entity.VoipData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

/**
 * Provider list: downloaded from the URL the setting points at, parsed, logos fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoipAccountHelperTest {
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/voip_accounts.xml", exchange -> {
			byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><voipData version=\"3\"><voipAccounts>"
					+ "<voipAccount><enabled>true</enabled><providerName>LocalVoip</providerName>"
					+ "<iconUrl>" + base + "/logo.png</iconUrl><domain>sip.local</domain>"
					+ "<outboundProxy>proxy.local</outboundProxy><voiceMail>*97</voiceMail>"
					+ "<voipCodecList><voipCodec type=\"wifi\"><codec>PCMU</codec><codec>G722</codec></voipCodec></voipCodecList>"
					+ "<unknownElement>ignored</unknownElement></voipAccount>"
					+ "</voipAccounts></voipData>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/logo.png", exchange -> {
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
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void providerListAndLogo() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PrefsHelper.putString(activity, "voip_accounts_url", base + "/voip_accounts.xml");

		VoipData data = VoipAccountHelper.getVoipData(activity);
		assertNotNull(data);
		assertEquals(1, data.getVoipAccountList().size());
		VoipAccount provider = data.getVoipAccountList().get(0);
		assertEquals("LocalVoip", provider.getProviderName());
		assertEquals("proxy.local", provider.getOutboundProxy());
		assertEquals("G722", provider.getVoipCodecList().get(0).getCodecList().get(1));

		ImageFetcher fetcher = VoipAccountHelper.instanceImageFetcher(activity);
		ImageView logo = new ImageView(activity);
		fetcher.loadImage(provider.getIconUrl(), logo);
		for (int i = 0; i < 100 && logo.getDrawable() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		Bitmap shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(5, 5));
	}

	@Test
	public void unreachableListGivesNoData() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PrefsHelper.putString(activity, "voip_accounts_url", base + "/missing.xml");
		VoipAccountHelper.closeCache(activity);
		assertNull(VoipAccountHelper.getVoipData(activity));
	}
}
