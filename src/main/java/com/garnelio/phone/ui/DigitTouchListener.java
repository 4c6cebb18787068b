/*
 * Handles touch and long-press input for one dial key. On touch-down it offers the key's first
 * character to the digit's handler, writes it into the address field, and starts a tone or event;
 * on release or cancel it stops them. A long press swaps the character before the cursor for the
 * key's second character. touchActive makes each press act once, between a down and the following
 * up or cancel.
 */
package com.garnelio.phone.ui;

import android.media.ToneGenerator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.audio.PhoneAudioManager;

class DigitTouchListener implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {
    /**
     * First and optional second characters of digit.keyCode, which needs at least one character.
     * altChar stays null for one-character keys, which turns off the long-press action.
     */
    CharSequence mainChar;
    CharSequence altChar;
    boolean touchActive;
    final Digit digit;

    DigitTouchListener(Digit digit) {
        this.digit = digit;
        mainChar = digit.keyCode.subSequence(0, 1);
        if (digit.keyCode.length() > 1) {
            altChar = digit.keyCode.subSequence(1, 2);
        }
    }

    /**
     * Maps 0-9, * and # to KeyEvent codes for playDtmf; any other character gives
     * ToneGenerator.TONE_UNKNOWN.
     */
    private int toKeyCode(CharSequence key) {
        String keyValue = key.toString();
        if ("0".equals(keyValue)) {
            return KeyEvent.KEYCODE_0;
        } else if ("1".equals(keyValue)) {
            return KeyEvent.KEYCODE_1;
        } else if ("2".equals(keyValue)) {
            return KeyEvent.KEYCODE_2;
        } else if ("3".equals(keyValue)) {
            return KeyEvent.KEYCODE_3;
        } else if ("4".equals(keyValue)) {
            return KeyEvent.KEYCODE_4;
        } else if ("5".equals(keyValue)) {
            return KeyEvent.KEYCODE_5;
        } else if ("6".equals(keyValue)) {
            return KeyEvent.KEYCODE_6;
        } else if ("7".equals(keyValue)) {
            return KeyEvent.KEYCODE_7;
        } else if ("8".equals(keyValue)) {
            return KeyEvent.KEYCODE_8;
        } else if ("9".equals(keyValue)) {
            return KeyEvent.KEYCODE_9;
        } else if ("*".equals(keyValue)) {
            return KeyEvent.KEYCODE_STAR;
        } else if ("#".equals(keyValue)) {
            return KeyEvent.KEYCODE_POUND;
        }
        return ToneGenerator.TONE_UNKNOWN;
    }

    @Override
    public boolean onLongClick(View v) {
        // Keys without a second character return false, leaving the long press unconsumed.
        if (TextUtils.isEmpty(altChar)) {
            return false;
        }
        if (digit.addressWidget != null) {
            int len = digit.addressWidget.getEditableText().length();
            final int MAX_ADDRESS_LENGTH = 32;
            // The 32-character cap applies only when the key is not held. A held key's long press
            // replaces one character rather than adding one, so it cannot make the field longer.
            if (!digit.autoRepeat && (len >= MAX_ADDRESS_LENGTH) && !digit.pressed) {
                return false;
            }
            int start = digit.addressWidget.getSelectionStart();
            int end = digit.addressWidget.getSelectionEnd();
            // A selection is replaced by altChar. Otherwise altChar overwrites the one character
            // before the cursor, normally the mainChar inserted at touch-down. For example, with
            // "12" in the field and a key "0+" held, touch-down gives "120" and the long press
            // turns it into "12+".
            if (end > start && start != -1) {
                digit.addressWidget.getEditableText().replace(start, end, altChar);
            } else {
                // A missing cursor (-1) is treated as the end of the text.
                if (start == -1) {
                    start = digit.addressWidget.length();
                }
                // At position 0 there is nothing to overwrite, yet the long press still reports
                // itself as handled.
                if (start > 0) {
                    digit.addressWidget.getEditableText().replace(start - 1, start, altChar);
                }
            }
            return true;
        } else if (digit.keyCodeInputListener != null) {
            digit.keyCodeInputListener.handleDigit(true, altChar, (digit.addressWidget == null ? "" : digit.addressWidget.getEditableText()));
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !touchActive) {
            digit.pressed = true;
            boolean noContent = true;
            if (digit.keyCodeInputListener != null) {
                // noContent starts as true, so with no handler the digit inserts the character
                // itself; a handler returns false to take the character over.
                noContent = digit.keyCodeInputListener.handleDigit(false, mainChar,
                        (digit.addressWidget == null ? "" : digit.addressWidget.getEditableText()));
            }
            if (digit.addressWidget != null && noContent) {
                final int MAX_ADDRESS_LENGTH = 32;
                // A non-auto-repeat key on a full 32-character field clears pressed and returns
                // before any tone starts.
                if (!digit.autoRepeat && digit.addressWidget.getEditableText().length() >= MAX_ADDRESS_LENGTH) {
                    digit.pressed = false;
                    return false;
                }
                int start = digit.addressWidget.getSelectionStart();
                int end = digit.addressWidget.getSelectionEnd();
                // A selection is replaced, otherwise the character is inserted at the cursor, or
                // at the end when there is no cursor.
                if (end > start && start != -1) {
                    digit.addressWidget.getEditableText().replace(start, end, mainChar);
                } else {
                    if (start == -1) {
                        start = digit.addressWidget.length();
                    }
                    if (start >= 0) {
                        digit.addressWidget.getEditableText().insert(start, mainChar);
                    }
                }
            }
            // Auto-repeat keys send the character through CallEventSender, with true on press and
            // false on release, along with the current DTMF-tone setting. Other keys play and stop
            // a local tone only when the digit is enabled.
            if (digit.autoRepeat) {
                CallEventSender.dispatch(42, mainChar, true,
                        PhoneAudioManager.getInstance().isDtmfToneEnabled());
            } else if (digit.enabled) {
                PhoneAudioManager.getInstance().playDtmf(toKeyCode(mainChar));
            }
            touchActive = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            digit.pressed = false;
            touchActive = false;
            if (digit.autoRepeat) {
                CallEventSender.dispatch(42, mainChar, false,
                        PhoneAudioManager.getInstance().isDtmfToneEnabled());
            } else if (digit.enabled) {
                PhoneAudioManager.getInstance().stopDtmfTone();
            }
        }
        // Returning false lets the view run its own click and long-click handling after this.
        return false;
    }

    @Override
    public void onClick(View v) {
    }
}
