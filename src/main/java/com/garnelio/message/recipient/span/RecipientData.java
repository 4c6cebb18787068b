/*
 * Holds one RecipientContact's data for a recipient span. The label, trimmed address and both ids
 * are copied once, while the selection state and an optional custom name can change. The display
 * name falls back to the contact's address whenever no non-empty custom name is set.
 */
package com.garnelio.message.recipient.span;

import android.text.TextUtils;

import com.garnelio.message.recipient.RecipientContact;

/**
 * Contains the data of a recipient shown by a RecipientSpan.
 */
class RecipientData implements RecipientSpanSource {
    // label of the recipient
    private final CharSequence label;
    private final CharSequence address;
    private final long contactId;
    private final long id;

    // shown instead of the address when not empty
    private CharSequence customName;
    private boolean selected = false;

    /**
     * Kept beside the copied fields because getDisplayName and isContact read from the contact
     * object itself.
     */
    private final RecipientContact recipient;

    public RecipientData(RecipientContact recipient) {
        this.label = recipient.getLabel();
        this.address = recipient.getAddress().trim();
        this.contactId = recipient.getContactId();
        this.id = recipient.getId();
        this.recipient=recipient;
    }

    public void setCustomName(String name) {
        // Null or empty names are stored as given, since trim would throw on null. Other names are
        // trimmed, so a name of only spaces becomes empty and the display name falls back to the
        // address.
        if(TextUtils.isEmpty(name)) {
            this.customName = name;
        } else {
            this.customName = name.trim();
        }
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public CharSequence getAddress() {
        return address;
    }

    public long getContactId() {
        return contactId;
    }

    public long getId() {
        return id;
    }

    public RecipientContact getRecipient() {
        return recipient;
    }

    public CharSequence getDisplayName() {
        return !TextUtils.isEmpty(customName)?customName:recipient.getAddress();
    }

    public boolean isContact(){
        return recipient.isContact();
    }

    @Override
    public String toString() {
        return label+" <"+address+">";
    }
}
