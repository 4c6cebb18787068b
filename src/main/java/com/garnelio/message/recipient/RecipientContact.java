package com.garnelio.message.recipient;

/**
 * One recipient offered by the suggestion list or typed into the recipient field. The address and
 * the destination are both the number the message goes to; the label is the contact's name, or
 * null for a number that was typed.
 */
public class RecipientContact {
	private final long id;
	private final long contactId;
	private final String label;
	private final String destination;
	/**
	 * Stays -1 until a caller sets it.
	 */
	public int accountId = -1;

	public RecipientContact(long id, long contactId, String label, String destination) {
		this.id = id;
		this.contactId = contactId;
		this.label = label;
		this.destination = destination;
	}

	public String getLabel() {
		return label;
	}

	public String getAddress() {
		return destination;
	}

	public String getDestination() {
		return destination;
	}

	public long getContactId() {
		return contactId;
	}

	public long getId() {
		return id;
	}

	public boolean isContact() {
		// Typed entries carry contactId -1, so only queried contacts report true. A contactId of 0
		// also counts as not a contact.
		return contactId > 0;
	}
}
