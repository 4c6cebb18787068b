/*
 * Wraps a drawable as a baseline-aligned image span that also carries a recipient. Every recipient
 * accessor delegates to a RecipientData that the span owns, and drawContent and getBounds2 both
 * act on the span's drawable.
 */
package com.garnelio.message.recipient.span;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.garnelio.message.recipient.RecipientContact;

public class RecipientImageSpan extends ImageSpan implements RecipientSpanItem {

    private final RecipientData data;

    public RecipientImageSpan(Drawable d, RecipientContact recipient) {
        super(d, ALIGN_BASELINE);
        // Each span builds its own RecipientData, so the selection flag and custom name belong to
        // this span, not to the contact.
        data = new RecipientData(recipient);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Draws at whatever bounds were last set on the drawable, onto the canvas as given.
        getDrawable().draw(canvas);
    }

    public void setCustomName(String name) {
        data.setCustomName(name);
    }

    public void setSelected(boolean selected) {
        data.setSelected(selected);
    }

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

    public Rect getBounds2() {
        return getDrawable().getBounds();
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
