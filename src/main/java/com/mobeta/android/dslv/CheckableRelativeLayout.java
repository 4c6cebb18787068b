/*
 * Relative layout that hands its Checkable calls to a nested child view, so list code can check
 * whole rows.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    /**
     * This stays null until a() runs. isChecked, setChecked and toggle throw until it is set.
     */
    private Checkable a;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    // The checkable view is the second child of the first child's first child
    public void a()
    {
        // The cast throws if the layout nesting differs, or if that child is not Checkable.
        a = (Checkable) ((ViewGroup)((ViewGroup)getChildAt(0)).getChildAt(0)).getChildAt(1);
    }

    @Override
    public boolean isChecked() {
        return a.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        a.setChecked(checked);
    }

    @Override
    public void toggle() {
        a.toggle();
    }

}
