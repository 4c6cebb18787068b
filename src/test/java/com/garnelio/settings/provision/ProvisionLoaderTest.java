/*
 * Tests config provisioning against a local HttpServer. setUp serves one XML config under /prov/
 * and records each request's User-Agent by path. The tests type a config server path into Advanced
 * settings and then check what reaches NvramJNI, the LDAP manager and the stack's signals. The
 * last test exports the current store to the export folder and reads back the written file.
 * ConfigStore is created in setUp, and the fetch test waits for it to hold key 8020 before
 * starting a fetch.
 */
package com.garnelio.settings.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.settings.ui.AdvanceSettingsFragment;

import com.garnelio.common.DeviceIds;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.ldap.LdapManager;
import com.garnelio.testutil.SettingsTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ProvisionLoaderTest {
	private HttpServer server;
	/**
	 * A concurrent map, because the server's handler thread writes it while the test thread reads
	 * it.
	 */
	private final Map<String, String> agents = new ConcurrentHashMap<String, String>();
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		NvramJNI.init(context.getPackageName());
		// Port 0 makes the system choose a free port; the tests read it back with
		// getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/prov/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			agents.put(path, exchange.getRequestHeaders().getFirst("User-Agent"));
			// P66, P76 and P9999 are read back below from NvramJNI under "66", "76" and "9999",
			// and P8020 as the LDAP manager's server address.
			byte[] body = ("<gs_provision version=\"1\"><mac>000b82000001</mac><config version=\"1\">"
					+ "<P66>Alice</P66><P76>stun.local</P76><P8020>127.0.0.1</P8020><P9999>x</P9999>"
					+ "</config></gs_provision>").getBytes("UTF-8");
			// only the file without the device id exists: the first request fails, the retry finds it
			if (!path.equals("/prov/cfg.xml")) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		// Creates the store singleton up front so it is loading before any test runs.
		ConfigStore.getInstance(context);
	}

	@After
	public void tearDown() throws Exception {
		server.stop(0);
		SettingsTestSupport.reset();
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), and returns silently on timeout, so a
	 * timeout shows up as a failure in the asserts that follow.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) {
			Thread.sleep(50);
		}
	}

	/** Settings, Advanced, as the settings tab opens it. */
	private static AdvanceSettingsFragment advancedSettings() {
		HomeActivity home = SettingsTestSupport.home();
		return SettingsTestSupport.open(home, SettingsTestSupport.settings(home), "advanced_settings", AdvanceSettingsFragment.class);
	}

	/** Types a config server path into its editor and confirms it. */
	private static void enterConfigServerPath(String path) {
		SettingsTestSupport.enter(advancedSettings(), "config_server_path", path);
	}

	@Test
	public void fetchWritesChangedValuesAndRunsModuleFollowUps() throws Exception {
		// Waits until the store holds key 8020; LdapManager is created next so its server address
		// can be read after the fetch.
		waitFor(() -> ConfigStore.getInstance(context).get("8020") != null);
		LdapManager.getInstance(context);
		// Only signals sent after this index are examined below.
		final int before = PhoneJNI.instance().sentSignals().size();

		enterConfigServerPath("127.0.0.1:" + server.getAddress().getPort() + "/prov");
		// Waits for at least three new signals (cfupdated, restart_stack and restart_service are
		// expected), then sleeps briefly so any later work settles.
		waitFor(() -> PhoneJNI.instance().sentSignals().size() >= before + 3);
		Thread.sleep(100);

		assertEquals("Alice", NvramJNI.nvramGet("66"));
		assertEquals("stun.local", NvramJNI.nvramGet("76"));
		assertEquals("x", NvramJNI.nvramGet("9999"));
		assertEquals("127.0.0.1", LdapManager.getInstance(context).getServerAddress());
		String id = DeviceIds.getUniqueId(context);
		// The device-specific file cfg<id>.xml is requested and gets a 404, then cfg.xml is
		// fetched; that second request's User-Agent ends with " DevId " and the id.
		assertTrue(agents.containsKey("/prov/cfg" + id + ".xml"));
		assertTrue(agents.get("/prov/cfg.xml").endsWith(" DevId " + id));
		List<Object[]> signals = PhoneJNI.instance().sentSignals();
		String seen = "";
		// Joins each signal's name and first argument, giving a string such as "cfupdated
		// restart_stack:0 restart_service ".
		for (Object[] s : signals.subList(before, signals.size())) {
			seen += s[0] + (s.length > 1 ? ":" + s[1] : "") + " ";
		}
		assertTrue(seen, seen.contains("cfupdated") && seen.contains("restart_stack:0")
				&& seen.contains("restart_service"));
	}

	@Test
	public void notFoundLeavesSettingsAsTheyWere() throws Exception {
		NvramJNI.nvramSet("66", "Bob");
		// Every request under /missing gets a 404, so key 66 keeps Bob; the test uses a fixed wait
		// because no signal marks the failure.
		enterConfigServerPath("127.0.0.1:" + server.getAddress().getPort() + "/missing");
		Thread.sleep(500);
		assertEquals("Bob", NvramJNI.nvramGet("66"));
	}

	@Test
	public void exportConfigWritesTheStoreToTheExportFolder() throws Exception {
		NvramJNI.nvramSet("66", "Carol");
		SettingsTestSupport.tap(advancedSettings(), "export_current_config");
		// EXPORT_CONFIG_DIR is private static, so it is read by reflection to find the folder the
		// export writes to.
		Field dir = AdvanceSettingsFragment.class.getDeclaredField("EXPORT_CONFIG_DIR");
		dir.setAccessible(true);
		File config = new File((String) dir.get(null), "config");
		// The result arrives as a toast, so the main looper is idled up to 100 times, 20 ms apart,
		// until one appears.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		String shown = ShadowToast.getTextOfLatestToast();
		assertEquals(context.getString(R.string.export_successfully), shown);
		// Besides matching export_successfully, the text must contain no "%" left over from a
		// format string.
		assertFalse("no unfilled placeholder: " + shown, shown.contains("%"));
		// The exported file lists entries in the form "P66 = Carol".
		assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").contains("P66 = Carol"));
	}
}
