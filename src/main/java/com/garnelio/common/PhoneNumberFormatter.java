package com.garnelio.common;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;

/**
 * Phone number text forms: without formatting characters for dialing and matching, and in the
 * locale's display format for the contacts lookup.
 */
public class PhoneNumberFormatter {

	/**
	 * Removes spaces, dashes and brackets; every other character, such as the letters and dots of
	 * a SIP address or "*", "#" and "+", is kept. "(555) 123-4567" gives "5551234567".
	 */
	public static String stripFormatting(String number) {
		if (number == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(number.length());
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			// Character.isWhitespace covers tabs and line breaks as well as spaces.
			if (!Character.isWhitespace(c) && c != '-' && c != '(' && c != ')') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The number as the locale's country writes it, or the number unchanged when it cannot be
	 * formatted.
	 */
	public static String formatForDisplay(String number) {
		if (number == null) {
			return null;
		}
		// The two-argument formatNumber returns null when the number cannot be parsed for that
		// country.
		String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
		return formatted != null ? formatted : number;
	}
}
