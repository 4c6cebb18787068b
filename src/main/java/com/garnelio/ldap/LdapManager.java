/*
 * Holds the LDAP directory settings as a process-wide singleton and opens connections from them.
 * Settings are read from native NVRAM keys when the instance is built and on loadSettings, with a
 * default for each missing key. Most setters update the field, mirror it into shared preferences
 * and write it back to NVRAM. connect always closes the previous connection before opening a new
 * one, and the search code gets its connection through it.
 */
package com.garnelio.ldap;

import android.content.Context;
import android.text.TextUtils;

import com.garnelio.common.Logger;
import com.garnelio.common.NetworkStatusHelper;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.util.ssl.SSLUtil;


import javax.net.ssl.SSLSocketFactory;

public class LdapManager {
	private static LdapManager instance;
	/**
	 * At most one connection is held; connect replaces it and closeConnection clears it.
	 */
	private com.unboundid.ldap.sdk.LDAPConnection connection;
	private String serverAddress;
	private int port = 389;
	
	private String bindDn;
	private String password;
	private String baseDn;
	private String numberAttr;
	private String nameAttr;	
	private String nameFilter;
	private String numberFilter;	
	private String displayNameTemplate;
	private int timeout;
	private int maxHit;
	private String extraOption;
	private String extraSetting;
	private boolean dialingEnabled;
	private boolean incomingEnabled;
	/**
	 * Only "1" makes connect build an SSL socket factory; any other value connects without one.
	 */
	private String sslMode;
	private Context context;
	
	
	/**
	 * Only the first call's Context is kept; later calls ignore their argument and share the same
	 * settings and connection.
	 */
	public static LdapManager getInstance(Context context){
		if (instance == null) {
			instance = new LdapManager(context);
		} 
		
		return instance;
	}
	
	/**
	 * An empty stored string is returned as is; only a null from NVRAM falls back to defValue.
	 */
	private String getNvramString(String key, String defValue) {
		String value = NvramJNI.nvramGet(key);
		if (value != null) { 
			return value; 
		} else { 
			return defValue; 
		}
	}
	
	// Unparsable values yield -1, a missing value yields the default
	private int getNvramInt(String key, int defValue) {
		int intValue = defValue;
		String value = NvramJNI.nvramGet(key);
		if (value != null) {
			try {
				intValue = Integer.parseInt(value);
			}
			catch (Exception e) {
				intValue = -1;
			}
		}
		return intValue;
	}
	/**
	 * Only "1" reads as true; any other non-empty value reads as false, e.g. "true" gives false,
	 * while null or empty keeps defValue.
	 */
	private boolean getNvramBoolean(String key, boolean defValue) {
		boolean boolValue = defValue;
		String value = NvramJNI.nvramGet(key);
		if (value != null && !value.equals("")) {
			if (value.equals("1")) {boolValue = true;}
			else {boolValue = false;}
		}
		return boolValue;
	}
	
	/**
	 * Settings load here, so getters hold values right after the first getInstance.
	 */
	private LdapManager(Context context){
		this.context = context;
		loadSettings();
	}
	
	/**
	 * Rereads every setting field from NVRAM, overwriting in-memory values; setter changes survive
	 * because the setters also wrote them to NVRAM.
	 */
	public void loadSettings() {
		serverAddress = getNvramString("8020", "");
		port = getNvramInt("8021", 389);
		bindDn = getNvramString("8023", "");
		password = getNvramString("8024", "");
		baseDn = getNvramString("8022", "");
		nameAttr = getNvramString("8028", "CallerIDName");
		numberAttr = getNvramString("8029", "AccountNumber");
		extraOption = getNvramString("8038", "");
		// The % in each filter template is replaced by the search text in LdapSearchUtil.
		nameFilter = getNvramString("8025", "(CallerIDName=%)");
		numberFilter = getNvramString("8026", "(AccountNumber=%)");
		extraSetting = getNvramString("8039","");
		sslMode = getNvramString("8037", "0");
		// Each %-prefixed word names an attribute whose value LdapContact puts into the display
		// name, in this order.
		displayNameTemplate = getNvramString("8030", "%AccountNumber %CallerIDName");
		// These two go through their setters, so loading also writes them back to preferences and
		// NVRAM.
		setDialingEnabled(getNvramBoolean("8034", true));
		setIncomingEnabled(getNvramBoolean("8035", true));
		maxHit = getNvramInt("8032", 100);
		timeout = getNvramInt("8031", 10);
	}

	/**
	 * The new port takes effect on the next connect; an open connection keeps its old port.
	 */
	public void setPort(int port) {
		this.port = port;
		PrefsHelper.putDefaultInt(context, "ldap_port", port);
		NvramJNI.nvramSet("8021", "" + port );
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
		PrefsHelper.putString(context, "ldap_server_address", serverAddress);
		NvramJNI.nvramSet("8020", serverAddress );
	}
	
	public void setDialingEnabled(boolean dialingEnabled) {
		this.dialingEnabled = dialingEnabled;
		PrefsHelper.putDefaultBoolean(context, "ldap_dialing", dialingEnabled);
		if (dialingEnabled) {NvramJNI.nvramSet("8034", "1" );}
		else {NvramJNI.nvramSet("8034", "0" );}
	}

	/**
	 * Returns null when the attempt throws. When networking is off or no server is set, it returns
	 * the field that closeConnection has just cleared, so also null.
	 */
	public LDAPConnection connect() {
		closeConnection();
		if(NetworkStatusHelper.isModeEnabled(context)) {		
			 try{					 
				 // An address of only whitespace counts as unset.
				 if (serverAddress != null && !TextUtils.isEmpty(serverAddress.trim())) {
					 SSLSocketFactory sslSocketFactory = null;
					 if (sslMode.equals("1")) {
						 SSLUtil sslUtil = new SSLUtil();
						 try {
							 // If building the factory fails, the error is printed and the null
							 // factory is passed on to the connection constructor.
							 sslSocketFactory = sslUtil.createSSLSocketFactory();
						 } catch (Exception e) {
							 sslSocketFactory = null;
							 e.printStackTrace();
						 }
					 }
					 Logger.info("LDAPManager", "ldap init connect");
						com.unboundid.ldap.sdk.LDAPConnectionOptions ldapOptions = new com.unboundid.ldap.sdk.LDAPConnectionOptions();
						// Only the connect timeout is fixed here at 5 seconds; the search time
						// limit comes from the timeout setting in LdapSearchUtil.
						ldapOptions.setConnectTimeoutMillis(5000);
						// This constructor both connects and binds with bindDn and password. An
						// unreachable server or rejected credentials therefore throw into the
						// catch below.
						connection = new com.unboundid.ldap.sdk.LDAPConnection(sslSocketFactory, ldapOptions, serverAddress, port, bindDn, password);
					 } else {
						 Logger.info("LDAPManager", "ldap host null");
					 }										
			 } catch (Exception e) {
				 e.printStackTrace();
				 closeConnection();
				 return null;
			 }
		} else {
			Logger.info("LDAPManager", "new work not available");
		}
		return connection;
	}


	public void setMaxHit(int maxHit) {
		this.maxHit = maxHit;
		PrefsHelper.putDefaultInt(context, "ldap_max_hit", maxHit);
		NvramJNI.nvramSet("8032", ""+maxHit );		
	}


	public void setDisplayNameTemplate(String displayNameTemplate) {
		this.displayNameTemplate = displayNameTemplate;
		PrefsHelper.putString(context, "ldap_displayname", displayNameTemplate);
		NvramJNI.nvramSet("8030", displayNameTemplate );
	}

	public void setIncomingEnabled(boolean incomingEnabled) {
		this.incomingEnabled = incomingEnabled;
		PrefsHelper.putDefaultBoolean(context, "ldap_incoming", incomingEnabled);
		if (incomingEnabled) {NvramJNI.nvramSet("8035", "1" );}
		else {NvramJNI.nvramSet("8035", "0" );}
	}

	/**
	 * With no open connection this only logs, so repeated calls do nothing more.
	 */
	public void closeConnection() {
		Logger.debug("LDAPManager", "closeConnection");
		if (connection != null) {
			connection.close();
			connection = null;
		}
		
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
		PrefsHelper.putDefaultInt(context, "ldap_timeout", timeout);
		NvramJNI.nvramSet("8031", ""+timeout );
	}

	public void setBindDn(String bindDn) {
		this.bindDn = bindDn;
		PrefsHelper.putString(context, "ldap_bind_dn", bindDn);
		NvramJNI.nvramSet("8023", bindDn );
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setPassword(String password) {
		this.password = password;
		PrefsHelper.putString(context, "ldap_password", password);
		NvramJNI.nvramSet("8024", password );
	}

	public int getPort() {
		return port;
	}

	public void setBaseDn(String baseDn) {
		this.baseDn = baseDn;
		PrefsHelper.putString(context, "ldap_base_dn", baseDn);
		NvramJNI.nvramSet("8022", baseDn );
	}

	public String getDisplayNameTemplate() {
		return displayNameTemplate;
	}

	public void setNameAttr(String nameAttr) {
		this.nameAttr = nameAttr;
		PrefsHelper.putString(context, "ldap_name_attr", nameAttr);
		NvramJNI.nvramSet("8028", nameAttr );
	}

	public String getBindDn() {
		return bindDn;
	}

	

	public void setNumberAttr(String numberAttr) {
		this.numberAttr = numberAttr;
		PrefsHelper.putString(context, "ldap_number_attr", numberAttr);
		NvramJNI.nvramSet("8029", numberAttr );
	}

	public String getPassword() {
		return password;
	}

	public void setNameFilter(String nameFilter) {
		this.nameFilter = nameFilter;
		PrefsHelper.putString(context, "ldap_name_filter", nameFilter);
		NvramJNI.nvramSet("8025", nameFilter );
	}

	public String getBaseDn() {
		return baseDn;
	}

	public void setNumberFilter(String numberFilter) {
		this.numberFilter = numberFilter;
		PrefsHelper.putString(context, "ldap_number_filter", numberFilter);
		NvramJNI.nvramSet("8026", numberFilter );
	}

	public String getNameAttr() {
		return nameAttr;
	}

	/**
	 * Null or blank becomes "0", the non-SSL mode. Unlike the other setters, this one writes only
	 * NVRAM and not preferences.
	 */
	public void setSslMode(String sslMode) {
		if (sslMode == null || TextUtils.isEmpty(sslMode.trim())) {
			this.sslMode = "0";
		} else {
			this.sslMode = sslMode;
		}
		NvramJNI.nvramSet("8037", this.sslMode);
	}

	public String getNumberAttr() {
		return numberAttr;
	}
	
	public String getNameFilter() {
		return nameFilter;
	}

	public String getNumberFilter() {
		return numberFilter;
	}
	
	public int getMaxHit() {
		return maxHit;
	}
	
	public int getTimeout() {
		return timeout;
	}
	
	public boolean getDialingEnabled() {
		return dialingEnabled;
	}
	
	public boolean getIncomingEnabled() {
		return incomingEnabled;
	}
	
	public String getSslMode() {
		return sslMode;
	}
}
