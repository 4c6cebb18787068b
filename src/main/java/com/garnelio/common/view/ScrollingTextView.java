/*
 * Text view that reports itself as focused at all times, so TextView treats it as focused when
 * deciding whether to run the marquee.
 */
package com.garnelio.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯效果的TextView.
 * 必须结合singleLine和ellipsize=marquee一起使用.
 */
public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context) {
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    public boolean isFocused() {
        return true;
    }
}
