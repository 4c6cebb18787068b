/*
 * Scroll view that caps its own height at 400 pixels unless the parent demands an exact height.
 * Width is passed to ScrollView unchanged.
 */
package com.garnelio.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScorllView extends ScrollView {

	public MyScorllView(Context context) {
		super(context);
	}
	
	public MyScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyScorllView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        
        
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 400;
        switch(heightSpecMode){
        case MeasureSpec.AT_MOST:
            // An upper bound of 600 yields 400, while a bound of 300 stays 300.
            height = Math.min(heightSpecSize, 400);
            break;
        case MeasureSpec.UNSPECIFIED:
            // With no parent limit, the 400 default is used as an AT_MOST bound, so shorter
            // content can measure smaller.
            heightSpecMode = MeasureSpec.AT_MOST;
            break;
        default:
            // EXACTLY specs keep the requested size, even when it is above 400.
            height = heightSpecSize;
            break;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSpecSize,
                widthSpecMode), MeasureSpec
                .makeMeasureSpec(height, heightSpecMode));
        
        }
}
