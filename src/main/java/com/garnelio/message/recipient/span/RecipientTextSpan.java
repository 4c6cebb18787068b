/*
 * Attaches recipient data to a stretch of text without rendering it. getSize reports zero width,
 * and draw and drawContent both do nothing, so the covered characters take no space. Recipient
 * accessors delegate to a RecipientData owned by the span, and getBounds2 returns a new empty
 * rectangle on each call.
 */
package com.garnelio.message.recipient.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

import com.garnelio.message.recipient.RecipientContact;

/**
 * This span does NOT draw anything and has no size
 */
public class RecipientTextSpan extends ReplacementSpan implements RecipientSpanItem {

    private final RecipientData data;

    public RecipientTextSpan(RecipientContact recipient) {
        super();
        data = new RecipientData(recipient);
    }

    // nothing to draw
    @Override
    public void drawContent(Canvas canvas) {
    }

    @Override
    public void setCustomName(String name) {
        data.setCustomName(name);
    }

    @Override
    public void setSelected(boolean selected) {
        data.setSelected(selected);
    }

    @Override
    public boolean isSelected() {
        return data.isSelected();
    }

    @Override
    public CharSequence getAddress() {
        return data.getAddress();
    }

    @Override
    public long getContactId() {
        return data.getContactId();
    }

    @Override
    public long getId() {
        return data.getId();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    }

    @Override
    public RecipientContact getRecipient() {
        return data.getRecipient();
    }

    @Override
    public CharSequence getDisplayName() {
        return data.getDisplayName();
    }

    @Override
    public boolean isContact() {
        return data.isContact();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        // Zero width, and the font metrics are left untouched, so the replaced text occupies no
        // horizontal space in layout.
        return 0;
    }

    @Override
    public Rect getBounds2() {
        // A fresh zero-sized rectangle on each call, so a caller that changes it does not affect
        // later calls.
        return new Rect(0, 0, 0, 0);
    }
}
