/*
 * Receives a key's character and the current input; returning true lets the digit insert the
 * character itself.
 */
package com.garnelio.phone.ui;

public interface DigitInputHandler {
    boolean handleDigit(boolean longPress, CharSequence tone, CharSequence addressInput);
}
