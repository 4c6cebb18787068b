/*
 * Numpad layout that inflates the numpad resource into itself and finds every Digit in that tree.
 * It gives each Digit a key code by view id, with Digit0 getting "0+", and submits one
 * NumpadBackgroundTask per Digit to ThreadPools.executeSingle. The setters fan a value out to
 * nested Digits or AddressWidgetAware views using the same recursive search. Because every setter
 * searches the tree again, it also reaches Digits added after inflation.
 */
package com.garnelio.phone.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnelio.R;
import com.garnelio.common.ThreadPools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Numpad extends LinearLayout implements AddressWidgetAware {

    public Numpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.numpad, this);
        setLongClickable(true);
    }

    public Numpad(Context context, boolean isTrue) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.numpad, this);
        setLongClickable(true);
        // A Numpad created in code is not itself inflated from XML, so onFinishInflate is called
        // here by hand. This sets up the Digits before setPlayDtmf applies flags to them.
        onFinishInflate();
        setPlayDtmf(isTrue);
    }

    Handler handler = new Handler();

    /**
     * Depth-first search: a child that is a ViewGroup is searched but never added itself, even if
     * it is an instance of clazz. Only non-ViewGroup views are matched.
     */
    private final <T> Collection<T> collectViews(ViewGroup viewGroup, Class<T> clazz) {
        Collection localArrayList = new ArrayList();
        for (int j = 0; j < viewGroup.getChildCount(); j++) {
            View localView = viewGroup.getChildAt(j);
            if ((localView instanceof ViewGroup)) {
                localArrayList.addAll(collectViews((ViewGroup) localView, clazz));
            } else if (clazz.isInstance(localView)) {
                localArrayList.add(clazz.cast(localView));
            }
        }
        return localArrayList;
    }

    @Override
    protected final void onFinishInflate() {
        // The loop ends only when the iterator runs out, and super.onFinishInflate is called at
        // that point.
        Iterator localIterator = collectViews(this, Digit.class).iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                super.onFinishInflate();
                return;
            }
            Digit localDigit = (Digit) localIterator.next();
            // A Digit whose id is not listed gets no key code and therefore no listeners, but it
            // still gets a background task.
            switch (localDigit.getId()) {
                case R.id.Digit0:
                    localDigit.setKeyCode("0+");
                    break;
                case R.id.Digit1:
                    localDigit.setKeyCode("1");
                    break;
                case R.id.Digit2:
                    localDigit.setKeyCode("2");
                    break;
                case R.id.Digit3:
                    localDigit.setKeyCode("3");
                    break;
                case R.id.Digit4:
                    localDigit.setKeyCode("4");
                    break;
                case R.id.Digit5:
                    localDigit.setKeyCode("5");
                    break;
                case R.id.Digit6:
                    localDigit.setKeyCode("6");
                    break;
                case R.id.Digit7:
                    localDigit.setKeyCode("7");
                    break;
                case R.id.Digit8:
                    localDigit.setKeyCode("8");
                    break;
                case R.id.Digit9:
                    localDigit.setKeyCode("9");
                    break;
                case R.id.DigitStar:
                    localDigit.setKeyCode("*");
                    break;
                case R.id.DigitSharp:
                    localDigit.setKeyCode("#");
                    break;
            }
            ThreadPools.executeSingle(new NumpadBackgroundTask(this, localDigit));
        }
    }


    @Override
    public void setAddressWidget(AddressText paramAddressText) {
        // Only AddressWidgetAware views that are not ViewGroups are reached, so each Digit gets
        // the widget directly.
        for (AddressWidgetAware localAddressWidgetAware : collectViews(this, AddressWidgetAware.class)) {
            localAddressWidgetAware.setAddressWidget(paramAddressText);
        }
    }

    /**
     * In a talking call each digit goes to the stack as DTMF; otherwise (held) no tone is sent or played.
     */
    public void setPlayDtmf(boolean play) {
        // Each Digit's autoRepeat is set to play, and its enabled flag is set to false on every
        // call.
        for (Digit localDigit : collectViews(this, Digit.class)) {
            localDigit.setFlags(play, false);
        }
    }

    public void setOnkeyCodeInputListener(DigitInputHandler listener) {
        // Every Digit shares the same listener instance.
        for (Digit localDigit : collectViews(this, Digit.class)) {
            localDigit.setOnkeyCodeInputListener(listener);
        }
    }
}
