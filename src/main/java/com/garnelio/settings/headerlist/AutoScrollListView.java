package com.garnelio.settings.headerlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that brings a pending position into view on the next layout,
 * either directly or by a smooth scroll.
 */
public class AutoScrollListView extends ListView {

    /**
     * -1 means nothing is pending; the value is consumed by the next layoutChildren.
     */
    private int pendingPosition = -1;
    private boolean smoothScroll;


    public AutoScrollListView(Context context) {
        super(context);
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Brings the row at position into view on the next layout, by a smooth scroll if asked.
     */
    public void requestPositionToScreen(int position, boolean smoothScroll) {
        pendingPosition = position;
        this.smoothScroll = smoothScroll;
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (pendingPosition != -1) {
            int position = pendingPosition;
            // Cleared before scrolling so the layout requested by setSelection does not scroll
            // again.
            pendingPosition = -1;
            // The first visible row may be partly cut off, so a target equal to it still triggers
            // a scroll.
            int firstPosition = getFirstVisiblePosition() + 1;
            int lastPosition = getLastVisiblePosition();
            if (position < firstPosition || position > lastPosition) {
                // The target lands a third of the way down; a 900 px tall list gives an offset of
                // 297 px.
                int offset = (int) (getHeight() * 0.33f);
                if (!smoothScroll) {
                    setSelectionFromTop(position, offset);
                    // Ensure selection is updated
                    super.layoutChildren();
                } else {
                    // The jump stops two screens short of the target. With rows 10 to 20 visible
                    // and a target of 100, items is 9, so the list jumps to row 82 and
                    // smooth-scrolls the rest.
                    int items = lastPosition - firstPosition;
                    if (position < firstPosition) {
                        // Scrolling up
                        int jumpPosition = position + items * 2;
                        // Clamp to the last row so setSelection stays in range.
                        if (jumpPosition >= getCount()) {
                            jumpPosition = getCount() - 1;
                        }
                        if (jumpPosition < firstPosition) {
                            // Jump near the target first so the smooth scroll stays short
                            setSelection(jumpPosition);
                            // Ensure selection is updated
                            super.layoutChildren();
                        }
                    } else {
                        // Scrolling down
                        int jumpPosition = position - items * 2;
                        if (jumpPosition < 0) {
                            jumpPosition = 0;
                        }
                        if (jumpPosition > lastPosition) {
                            // Jump near the target first so the smooth scroll stays short
                            setSelection(jumpPosition);
                            // Ensure selection is updated
                            super.layoutChildren();
                        }
                    }
                    smoothScrollToPositionFromTop(position, offset);
                }
            }
        }
    }
}
