package com.garnelio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneNumberFormatterTest {

	@Test
	public void stripFormattingDropsSeparatorsOnly() {
		assertEquals("5551234567", PhoneNumberFormatter.stripFormatting("(555) 123-4567"));
		// dialable signs and the letters and dots of SIP/IP addresses stay
		assertEquals("+49*31#", PhoneNumberFormatter.stripFormatting(" +49 *3-1# "));
		assertEquals("alice@192.168.1.5", PhoneNumberFormatter.stripFormatting("alice@192.168.1.5"));
		assertEquals("", PhoneNumberFormatter.stripFormatting("- ( )"));
		assertNull(PhoneNumberFormatter.stripFormatting(null));
	}
}
