/*
 * Keys for PhoneApplication.getTracker, each selecting one lazily cached analytics tracker.
 */
package com.garnelio;

public enum TrackerType {
	APP_TRACKER,
	GLOBAL_TRACKER,
	ECOMMERCE_TRACKER,
}
