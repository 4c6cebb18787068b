/*
 * Immutable popup entry pairing an action id with its label; toString returns the label, which an
 * ArrayAdapter displays as the row text.
 */
package com.garnelio.contacts.ui;

/**
 * Represents a popup item.
 */
final class PhotoActionItem {
    
    private final int actionId;
    private final String label;

    public PhotoActionItem(int actionId, String label) {
        this.actionId = actionId;
        this.label = label;
    }

    public int getActionId() {
        return actionId;
    }

    @Override
    public String toString() {
        return label;
    }
}
