/*
 * A two-valued marker, LEFT or RIGHT, with no data or behaviour of its own.
 */
package com.garnelio.phone.conference.ui;

public enum Side {

	LEFT,
	RIGHT
}
