package com.garnelio.settings.ui.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Preference holding one colour (an int persisted under its key). A click opens a dialog of colour
 * swatches; the picked colour is stored, then the change listener is told (it may refuse it, which
 * puts the previous colour back).
 */
public class ColorPickerPreference extends Preference {

	private static final int SWATCHES = 12;

	/**
	 * Used when nothing is persisted yet, and offered as the first swatch.
	 */
	private int defaultColor = Color.BLACK;
	private AlertDialog dialog;

	public ColorPickerPreference(Context context) {
		super(context);
	}

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDefaultValue(int color) {
		defaultColor = color;
		// Kept in both places so getColor and the preference's default agree. notifyChanged
		// redraws the preview.
		super.setDefaultValue(color);
		notifyChanged();
	}

	public int getColor() {
		return getPersistedInt(defaultColor);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		if (frame != null) {
			// Bound views are reused, so an earlier preview is removed before adding a new one.
			frame.removeAllViews();
			// A 32 dp square; at density 2 that is 64 px.
			int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
			View preview = new View(getContext());
			preview.setBackgroundColor(getColor());
			frame.addView(preview, new ViewGroup.LayoutParams(size, size));
			frame.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onClick() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < SWATCHES; i++) {
			// Swatch 0 is the default colour. Swatches 1 to 11 step the hue by 360/11 ≈ 32.7°,
			// from 0° up to about 327.3°, so red is not repeated at 360°.
			final int color = i == 0 ? defaultColor : Color.HSVToColor(new float[] {360f * (i - 1) / (SWATCHES - 1), 0.8f, 0.8f});
			View swatch = new View(getContext());
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onColorChanged(color);
					release();
				}
			});
			// Width 0 with weight 1 splits the row equally among the swatches, each 40 dp tall.
			row.addView(swatch, new LinearLayout.LayoutParams(0, (int) (40 * getContext().getResources().getDisplayMetrics().density), 1f));
		}
		dialog = new AlertDialog.Builder(getContext()).setTitle(getTitle()).setView(row).create();
		dialog.show();
	}

	/** Stores the picked colour and tells the change listener; a refusal restores the old one. */
	public void onColorChanged(int color) {
		int old = getColor();
		// Stored before the listener runs, so a listener that reads getColor sees the new colour.
		persistInt(color);
		if (!callChangeListener(color)) {
			persistInt(old);
		}
		notifyChanged();
	}

	/** Closes the picker dialog if it is open. */
	public void release() {
		// The dialog is null before the first click and after a release.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
