package com.garnelio.testutil;

import android.provider.CallLog;
import android.provider.ContactsContract;

import com.garnelio.host.CallLogProviderStub;
import com.garnelio.host.ContactsProviderStub;

import org.robolectric.Robolectric;

/** Registers the host provider stand-ins (contacts and call log) in the running Robolectric test. */
public final class HostProviders {
	private HostProviders() {
	}

	/**
	 * Registration lasts only for the running test, so each test calls this before the app first
	 * queries contacts or the call log.
	 */
	public static void register() {
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogProviderStub.class, CallLog.AUTHORITY);
	}
}
