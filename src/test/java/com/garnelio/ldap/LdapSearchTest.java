/*
 * Runs LdapSearchUtil against an in-memory unboundid directory. The directory holds two entries
 * with a number and one without. The tests check name and number search, the hit limit, exact
 * lookup, and the result when nothing listens on the port. startDirectory and configure are
 * package-level so LdapDirectoryScreensTest can set up the same directory and settings.
 */
package com.garnelio.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garnelio.connect.NvramJNI;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

/**
 * Directory search against unboundid's in-memory server on 127.0.0.1, configured through the LDAP
 * settings the app stores.
 */
@RunWith(RobolectricTestRunner.class)
public class LdapSearchTest {
	private InMemoryDirectoryServer server;
	private Context context;

	static InMemoryDirectoryServer startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=admin", "secret");
		// Port 0 lets the system pick a free port, which callers read back with getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getByName("127.0.0.1"), 0, null));
		// A null schema turns off schema checking, so the CallerIDName and AccountNumber
		// attributes need no schema definition.
		config.setSchema(null);
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: cn=Anna Berg,dc=example,dc=com", "objectClass: person", "cn: Anna Berg",
				"CallerIDName: Anna Berg", "AccountNumber: 5551234");
		server.add("dn: cn=Bert Hall,dc=example,dc=com", "objectClass: person", "cn: Bert Hall",
				"CallerIDName: Bert Hall", "AccountNumber: 5559876");
		server.add("dn: cn=No Number,dc=example,dc=com", "objectClass: person", "cn: No Number",
				"CallerIDName: No Number");
		server.startListening();
		return server;
	}

	/** What the LDAP settings screen writes for this directory. */
	static void configure(Context context, int port) {
		NvramJNI.init(context.getPackageName());
		LdapManager m = LdapManager.getInstance(context);
		m.loadSettings();
		m.setServerAddress("127.0.0.1");
		m.setPort(port);
		m.setBaseDn("dc=example,dc=com");
		m.setBindDn("cn=admin");
		m.setPassword("secret");
		m.setSslMode("0");
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = startDirectory();
		configure(context, server.getListenPort());
	}

	@After
	public void tearDown() {
		LdapManager.getInstance(context).closeConnection();
		server.shutDown(true);
	}

	@Test
	public void searchByNameAndNumberWithTheConfiguredFilters() {
		// the default filters (CallerIDName=%) and (AccountNumber=%): entries without a number are dropped
		assertEquals(2, LdapSearchUtil.searchContacts(context, "*").size());
		List<LdapContact> byName = LdapSearchUtil.searchContacts(context, "anna");
		assertEquals(1, byName.size());
		assertEquals("5551234", byName.get(0).getShowNumber());
		// the default display template "%AccountNumber %CallerIDName"
		assertEquals("5559876 Bert Hall", LdapSearchUtil.searchContacts(context, "9876").get(0).getShowName().trim());

		// 555 matches both numbers; with the hit limit set to 1, the same search returns only one.
		assertEquals(2, LdapSearchUtil.searchContacts(context, "555").size());
		LdapManager.getInstance(context).setMaxHit(1);
		assertEquals(1, LdapSearchUtil.searchContacts(context, "555").size());
	}

	@Test
	public void exactLookupMatchesTheWholeNumberOnly() {
		// Only the whole number 5551234 matches. The prefix 555 gives an empty list, not null.
		assertEquals(1, LdapSearchUtil.searchExact(context, "5551234", 1).size());
		assertEquals(0, LdapSearchUtil.searchExact(context, "555", 1).size());
	}

	@Test
	public void serverThatDoesNotAnswerGivesNoResult() throws Exception {
		// Binding port 0 and then closing the socket yields a port that was free a moment ago and
		// now has no listener, so the connection attempt fails.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		LdapManager.getInstance(context).setPort(port);
		// A search that cannot reach the server returns null, unlike a search that reaches it and
		// finds nothing.
		assertNull(LdapSearchUtil.searchContacts(context, "anna"));
	}
}
