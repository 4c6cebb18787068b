/*
 * Themed text-entry preference built on the platform edit-text dialog preference. It resolves a
 * theme text color once at construction, and applies it whenever the edit field is placed in the
 * dialog, moving the cursor to the end. It also themes the row background and lets the title wrap.
 * After every dialog close, once the superclass has handled the value, a helper task is posted 300
 * ms later.
 */
package com.garnelio.settings.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.Settings2;

public class SimpleEditTextPreference extends EditTextPreference {

	public SimpleEditTextPreference(Context context) {
		super(context);
		applyTextColor();
	}

	public SimpleEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTextColor();
	}

	public SimpleEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTextColor();
	}
	
	private int textColor;
	/**
	 * If the theme attribute cannot be resolved, the stack trace is printed and textColor keeps
	 * its default of 0, which is still applied to the field later.
	 */
	private void applyTextColor() {
		try {
			textColor = getContext().getResources().getColor(
					DrawableUtils.getThemeResourceId(getContext(), R.attr.dialog_edittext_color));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Failures, including a context that is not an Activity, are swallowed.
	 */
	protected void hideKeyboard() {
		try {
			Activity activity = (Activity) getContext();
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	if (imm != null && activity.getCurrentFocus() != null)
	    		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			
		}
	}
	
	// set the hint text of the edit text.
	public void setHintText(String hint) {
		// getEditText returns the field the superclass created at construction, so the hint can be
		// set before any dialog is shown.
		getEditText().setHint(hint);
	}
	
	private Handler handler = new Handler();

	@Override
	protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
		super.onAddEditTextToDialogView(dialogView, editText);
		
		// Example: for existing text "abc", the selection is placed at 3, after the last
		// character.
		try {
			// set text color of the editText.
			editText.setTextColor(textColor);
			
			// move the cursor to the end of the text.
			editText.setSelection(editText.getText().length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		// apply theme color and background
		int color = Settings2.ThemeSettings.getThemeColor(getContext());
		int bg = getContext().getResources().getColor(DrawableUtils.getThemeResourceId(getContext(), R.attr.list_item_bg));
		ImageLoader.getInstance().setBackground(view, DrawableUtils.createColorStateDrawable(getContext(), color, bg));

		TextView title = (TextView) view.findViewById(android.R.id.title);
		if (title != null) {
			title.setSingleLine(false);
			title.setGravity(Gravity.LEFT);
		}
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		return super.onCreateView(parent);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		handler.postDelayed(new SimpleEditTextTask(this), 300);
	}

}
