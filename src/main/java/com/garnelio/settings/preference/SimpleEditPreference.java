/*
 * Dialog preference for editing one string, with an edit field and a contacts button, that caches
 * the value in text and shows it as the summary. Binding the row or the dialog loads text from
 * storage when nothing is cached. For a non-persistent preference the persistent flag is briefly
 * turned on so its key can still be read. A positive close stores the trimmed input in text,
 * persists it only for a keyed persistent preference and updates the summary; savePersistentValue
 * can force the write later. Helper tasks are posted after binding the dialog and after closing
 * it.
 */
package com.garnelio.settings.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.StateDrawables;
import com.garnelio.settings.Settings2;

public class SimpleEditPreference extends DialogPreference {
	
	private Handler handler = new Handler();

	public SimpleEditPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initDialogLayout();
	}

	public SimpleEditPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDialogLayout();
	}
	
	/**
	 * Any failure, including a context that is not an Activity, is swallowed and the keyboard is
	 * left as it is.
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
	
	void showKeyboard(EditText v) {
    	InputMethodManager imm = (InputMethodManager)(getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		try {
			imm.showSoftInput(v, 0);
		}
		catch (Exception ex) {
			
		}
    }
	
	private ImageButton contactsButton;
	private View.OnClickListener contactsClickListener;
	private void initDialogLayout() {
		setDialogLayoutResource(R.layout.call_forward_dialog);
	}
	
	String text;
	EditText editText;
	
	/**
	 * Writes text under the key even when text is null, forcing the persistent flag on for the
	 * write and restoring it afterwards.
	 */
	public void savePersistentValue() {
		if (hasKey()) {
			if (isPersistent()) {
				persistString(text);
			} else {
				setPersistent(true);
				persistString(text);
				Log.d("sss", String.valueOf(getPersistedString(null)));
				setPersistent(false);
			}
		}
	}
	
	/**
	 * A listener set before the dialog exists is held and attached in onBindDialogView; once the
	 * button exists, the listener is attached directly.
	 */
	public void setContactsClickListener(View.OnClickListener listener) {
		if (contactsButton != null) {
			contactsButton.setOnClickListener(listener);
		} else {
			contactsClickListener = listener;
		}
	}
	
	/**
	 * Callable only after the dialog view is bound, since editText is set there. The cached text
	 * changes only on a positive close.
	 */
	public void setText(String text) {
		editText.setText(text);
		editText.setSelection(editText.getText().length());
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		editText = (EditText)view.findViewById(R.id.number);
		contactsButton = (ImageButton)view.findViewById(R.id.contacts_pick);
		contactsButton.setImageDrawable(StateDrawables.createThemeStateDrawable(getContext(), R.drawable.tab_contact));
		if (contactsClickListener != null) {
			contactsButton.setOnClickListener(contactsClickListener);
		}

		// Cached text wins over storage. Storage is read only when nothing is cached and a key
		// exists, with an empty string as the fallback.
		if (text != null) {
			editText.setText(text);
			editText.setSelection(editText.getText().length());
			setSummary(text);
		} else if (hasKey()) {
			if (isPersistent()) {
				editText.setText(getPersistedString(""));
				setSummary(getPersistedString(""));
			} else {
				setPersistent(true);
				editText.setText(getPersistedString(""));
				setSummary(getPersistedString(""));
				setPersistent(false);
			}
		}
		
		handler.postDelayed(new SimpleEditSyncTask(this), 500);
	}
	
	@Override
	protected void onBindView(View view) {
		Log.d("sss", "onbindview");
		// Done before super.onBindView so the summary is already set when the row's views are
		// filled.
		if (text != null) {
			setSummary(text);
		} else if (hasKey()) {
			if (isPersistent()) {
				text = getPersistedString("");
				setSummary(text);
			} else {
				setPersistent(true);
				text = getPersistedString("");
				setSummary(text);
				setPersistent(false);
			}
		}

		super.onBindView(view);

		// apply theme color and background
		int color = Settings2.ThemeSettings.getThemeColor(getContext());
		int bg = getContext().getResources().getColor(com.garnelio.common.DrawableUtils.getThemeResourceId(getContext(), R.attr.list_item_bg));
		com.garnelio.common.image.ImageLoader.getInstance().setBackground(view, com.garnelio.common.DrawableUtils.createColorStateDrawable(getContext(), color, bg));

		TextView title = (TextView) view.findViewById(android.R.id.title);
		if (title != null) {
			title.setSingleLine(false);
		}
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// Trimmed, so input "  5 " is cached, stored and shown as "5".
			text = editText.getText().toString().trim();
			if (hasKey() && isPersistent()) {
				persistString(editText.getText().toString().trim());
			}
			setSummary(text);
		}
		
		// Posted whether or not the dialog was confirmed.
		handler.postDelayed(new SimpleEditRefreshTask(this), 300);
	}
	
	
}
