/*
 * Declares an empty final class with no members of its own.
 */
package com.garnelio;

public final class Placeholder {
}
