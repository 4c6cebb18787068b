package com.garnelio.contacts.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import com.garnelio.R;

import java.util.ArrayList;

public class PhotoActionPopup {

	/**
	 * Build a popup for photo actions using the given parameters.
	 * 
	 * @param context
	 *            The activity context
	 * @param anchorView
	 *            The anchor view for the popup
	 * @param callback
	 *            Callback that will be notified on selection events
	 * @param options
	 *            Picker options that determine which menu items are shown
	 * @return A {@link ListPopupWindow} constructed using the given parameters
	 */
	public static ListPopupWindow buildPhotoActionPopup(Context context,
			View anchorView, PhotoActionCallback callback, int options) {

		// Options bits: 1 adds use as primary, 2 adds remove, 4 adds take and pick, and 8 switches
		// those two to the "new photo" labels.
		ArrayList<PhotoActionItem> items = new ArrayList<PhotoActionItem>(4);

		// action ids: 0 use as primary, 1 take photo, 2 pick photo, 3 remove photo
		if ((options & 1) > 0) {
			items.add(new PhotoActionItem(0, context.getString(R.string.use_photo_as_primary)));
		}

		if ((options & 2) > 0) {
			items.add(new PhotoActionItem(3, context.getString(R.string.removePhoto)));
		}

		if ((options & 4) > 0) {
			final boolean hasPhoto = (options & 8) > 0;
			String takePhotoLabel = context.getString(hasPhoto ? R.string.take_new_photo : R.string.take_photo);
			String pickPhotoLabel = context.getString(hasPhoto ? R.string.pick_new_photo : R.string.pick_photo);

			items.add(new PhotoActionItem(1, takePhotoLabel));
			items.add(new PhotoActionItem(2, pickPhotoLabel));
		}

		final ListAdapter listAdapter = new ArrayAdapter<PhotoActionItem>(context, R.layout.spinner_item, items);

		final ListPopupWindow window = new ListPopupWindow(context);
		// The listener keeps the same list the adapter shows, so a click position maps straight to
		// an action id.
		final AdapterView.OnItemClickListener clickListener = new PhotoActionItemClickListener(items, callback, window);
		window.setAnchorView(anchorView);
		window.setAdapter(listAdapter);
		window.setOnItemClickListener(clickListener);
		window.setModal(true);
		window.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
		// keep the popup at least the minimum width when the anchor is narrower
		int longestWindowWidth = context.getResources().getDimensionPixelSize(R.dimen.photo_action_popup_min_width);
		if (anchorView.getWidth() < longestWindowWidth) {
			window.setWidth(longestWindowWidth);
		}
		return window;
	}

}
