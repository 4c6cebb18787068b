package com.garnelio.message.recipient.span;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A recipient span that can also report its content bounds and draw that content onto a given
 * canvas.
 */
public interface RecipientSpanItem extends RecipientSpanSource {
    /**
     * Get bounds of the span content
     * @return
     */
    Rect getBounds2();

    /**
     * Draw content of the span
     */
    void drawContent(Canvas canvas);

}
