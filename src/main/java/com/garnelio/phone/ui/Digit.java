/*
 * A single numpad key image. It stores its key code, its input listener, the AddressText it types
 * into and two flags. setKeyCode wires one DigitTouchListener to it for clicks and touches; Numpad
 * creates and configures each Digit.
 */
package com.garnelio.phone.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Digit extends ImageView implements AddressWidgetAware {

    DigitInputHandler keyCodeInputListener;
    boolean autoRepeat;
    boolean enabled = true;
    AddressText addressWidget;
    String keyCode;
    boolean pressed = false;

    public Digit(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        // Every constructor enables long clicks, so the long-click listener attached for "0+" can
        // fire.
        setLongClickable(true);
    }

    public Digit(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setLongClickable(true);
    }

    public Digit(Context paramContext) {
        super(paramContext);
        setLongClickable(true);
    }

    /**
     * The first flag sets autoRepeat and the second sets enabled, which starts out true.
     */
    public void setFlags(boolean paramBoolean1, boolean paramBoolean2) {
        this.autoRepeat = paramBoolean1;
        this.enabled = paramBoolean2;
    }

    @Override
    public void setAddressWidget(AddressText paramAddressText) {
        this.addressWidget = paramAddressText;
    }

    public void setKeyCode(String paramString) {
        // A null or empty code is ignored, and the key is left without listeners.
        if (!TextUtils.isEmpty(paramString)) {
            this.keyCode = paramString;
            DigitTouchListener localDigitTouchListener = new DigitTouchListener(this);
            setOnClickListener(localDigitTouchListener);
            setOnTouchListener(localDigitTouchListener);
            // Only the "0+" key reacts to a long press (to enter '+')
            if ("0+".equals(paramString)) {
                setOnLongClickListener(localDigitTouchListener);
            }
        }
    }

    public void setOnkeyCodeInputListener(DigitInputHandler listener) {
        this.keyCodeInputListener = listener;
    }
}
