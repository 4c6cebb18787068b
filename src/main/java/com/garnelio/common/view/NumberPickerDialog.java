package com.garnelio.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

/**
 * A dialog with a number picker from minValue to maxValue; a button given a null text is not
 * shown.
 */
public class NumberPickerDialog extends AlertDialog {

	private final NumberPicker picker;

	public NumberPickerDialog(Context context, int maxValue, int minValue, String title) {
		super(context);
		picker = new NumberPicker(context);
		picker.setMinValue(minValue);
		picker.setMaxValue(maxValue);
		picker.setWrapSelectorWheel(false);
		setTitle(title);
		setView(picker);
	}

	public void setValue(int value) {
		picker.setValue(value);
	}

	public int getValue() {
		return picker.getValue();
	}

	public void setPositiveButton(String text, OnClickListener listener) {
		if (text != null) {
			setButton(BUTTON_POSITIVE, text, listener);
		}
	}

	public void setNegativeButton(String text, OnClickListener listener) {
		if (text != null) {
			setButton(BUTTON_NEGATIVE, text, listener);
		}
	}
}
