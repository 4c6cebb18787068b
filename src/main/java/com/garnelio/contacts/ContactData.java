package com.garnelio.contacts;

import android.content.Entity;
import android.net.Uri;

import com.garnelio.contacts.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact as ContactLoader read it: its raw contacts with their data rows (as Entities), the
 * ringtone and photo, and the groups the user can put it in.
 */
public class ContactData {
	private final Uri requestedUri;
	private Uri uri;
	private String customRingtone;
	private String photoUri;
	private long photoId;
	private final List<Entity> entities = new ArrayList<Entity>();
	private List<ContactInfo> groups;
	private Exception exception;
	private boolean notFound;

	ContactData(Uri requestedUri) {
		this.requestedUri = requestedUri;
	}

	static ContactData error(Uri requestedUri, Exception e) {
		ContactData data = new ContactData(requestedUri);
		data.exception = e;
		return data;
	}

	static ContactData notFound(Uri requestedUri) {
		ContactData data = new ContactData(requestedUri);
		data.notFound = true;
		return data;
	}

	void set(Uri uri, String customRingtone, String photoUri, long photoId) {
		this.uri = uri;
		this.customRingtone = customRingtone;
		this.photoUri = photoUri;
		this.photoId = photoId;
	}

	void setGroups(List<ContactInfo> groups) {
		this.groups = groups;
	}

	public Uri getRequestedUri() {
		return requestedUri;
	}

	public Uri getUri() {
		return uri;
	}

	public String getCustomRingtone() {
		return customRingtone;
	}

	public String getPhotoUri() {
		return photoUri;
	}

	public long getPhotoId() {
		return photoId;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public List<ContactInfo> getGroups() {
		return groups;
	}

	public boolean isError() {
		return exception != null;
	}

	public Exception getException() {
		return exception;
	}

	public boolean isNotFound() {
		return notFound;
	}

	@Override
	public String toString() {
		return "ContactData{uri=" + uri + ", requested=" + requestedUri + "}";
	}
}
