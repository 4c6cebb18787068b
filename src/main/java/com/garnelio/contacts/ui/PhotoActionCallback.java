/*
 * Receives the four photo actions that PhotoActionItemClickListener dispatches from the photo
 * popup.
 */
package com.garnelio.contacts.ui;

public interface PhotoActionCallback {

	public void onTakePhoto();

	public void onRemovePhoto();

	public void onPickPhoto();

	public void onUseAsPrimary();

}
