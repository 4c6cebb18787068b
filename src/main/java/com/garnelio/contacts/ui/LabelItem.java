/*
 * One editable contact data row, holding a value, a contact type and an optional custom label.
 * save turns the row into a queued operation on the fragment's shared operations list. A positive
 * contactId with text queues an update, and a positive id without text queues a delete. A
 * non-positive id with text queues an insert, and a non-positive id without text queues nothing.
 * Nothing is written until ApplyBatchRunnable applies the list.
 */
package com.garnelio.contacts.ui;

import android.text.TextUtils;

import com.garnelio.contacts.dialpad.ContactType;
import com.garnelio.contacts.dialpad.ContactsHelper;

class LabelItem {

    final ContactsEditFragment fragment;
    /**
     * Id of the stored data row; 0 or less marks a row not yet stored, and the two-argument
     * constructor leaves it at 0.
     */
    private long contactId;
    /**
     * When set together with a type that has a custom column, LabelTypeAdapter shows this text as
     * the first spinner row.
     */
    String customLabel;
    /**
     * The field's value; NewFieldTextWatcher keeps it equal to the trimmed text typed into the
     * field.
     */
    String label;
    ContactType type;
    boolean isCustom;

    public LabelItem(ContactsEditFragment fragment, long id, String data,
        ContactType type, boolean custom) {
        super();
        this.fragment = fragment;
        this.contactId = id;
        this.type = type;
        this.label = data;
        this.isCustom = custom;
    }

    public LabelItem(ContactsEditFragment fragment, long id, String number,
        ContactType type, boolean custom, String label) {
        super();
        this.fragment = fragment;
        this.contactId = id;
        this.type = type;
        this.label = number;
        this.isCustom = custom;
        this.customLabel = label;
    }

    /**
     * Leaves type null and contactId 0, so save can only insert, and only once text has been
     * entered.
     */
    public LabelItem(ContactsEditFragment fragment, boolean custom) {
        super();
        this.fragment = fragment;
        label = null;
        isCustom = custom;
    }

    private void saveNew() {
        // Reads rawContactId and isNewContact from the fragment, so both must be set before save
        // runs.
        ContactsHelper.addInsertDataOperation(fragment.context,
            fragment.operations, label,
            String.valueOf(fragment.rawContactId), type,
            fragment.isNewContact, isCustom, customLabel);
    }

    private void saveExisting() {
        ContactsHelper.addUpdateDataOperation(fragment.context,
            fragment.operations, label, type, contactId, customLabel);
    }

    public String getCustomLabel() {
        return customLabel;
    }

    public void setType(ContactType type) {
        this.type = type;

    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void save() {
        if (contactId > 0) {
            // TextUtils.isEmpty treats both null and "" as empty, so clearing an existing value
            // queues a delete.
            if (!TextUtils.isEmpty(label)) {
                saveExisting();
            } else {
                delete();
            }
        } else {
            if (!TextUtils.isEmpty(label)) {
                saveNew();
            } else {
                // A new row left blank is skipped, so empty rows add no operation.
                return;
            }

        }
    }

    /**
     * Queues a delete by contactId; the row remove button calls this directly, and save calls it
     * too.
     */
    public void delete() {
        ContactsHelper.addDeleteDataOperation(fragment.context,
            fragment.operations, contactId);
    }

}
