package com.garnelio.message.recipient.span;

import com.garnelio.message.recipient.RecipientContact;

/**
 * Recipient data shared by the recipient spans
 */
interface RecipientSpanSource {
    /**
     * Implemented by RecipientData, which the span classes wrap and delegate to.
     */
    void setCustomName(String name);
    void setSelected(boolean selected);
    boolean isSelected();

    CharSequence getAddress();
    long getContactId();
    long getId();
    RecipientContact getRecipient();

    /**
     * Get displayed recipient name
     */
    CharSequence getDisplayName();

    boolean isContact();
}
