/*
 * Dialog preference listing the system ringtones below two header rows, silent and default. It
 * plays a preview on each tap and persists the chosen ringtone URI as a string when the dialog is
 * confirmed. Binding the dialog view rebuilds the header rows and fixes their positions, then
 * showDialog checks the row matching the stored value. Taps go through a handler to run, which
 * stops any preview, records the tapped URI and plays it. Closing the dialog always stops playback
 * and, when positive, persists that URI and notifies change listeners.
 */
package com.garnelio.settings.preference;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.DialogPreference;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.Settings2;

public class RingtonePreference extends DialogPreference implements Runnable {

	/**
	 * A special ringtone position to play the {@link #defaultUri}.<br />
	 * It will not actually get a ringtone from the manager.
	 */
	private int defaultPosition = -1;
	/**
	 * A special ringtone position to be slient.
	 */
	private int silentPosition = -1;
	/**
	 * Offset of the ringtone position. This is the number of additional items in the list view.
	 * @see #addHeaderItem(ListView, String)
	 * @see #toListPosition(int)
	 * @see #toRingtonePosition(int)
	 */
	private int headerCount;
	/**
	 * The actual uri of the default ringtone.
	 */
	private Uri defaultUri;
	
	private ListView listView;
	private Cursor ringtoneCursor;
	private RingtoneManager ringtoneManager;
	private Ringtone previewRingtone;
	/**
	 * Contains the currently persisted value.
	 */
	private Uri savedUri;
	/**
	 * Contains the selected value in the dialog. It is not guaranteed to be persisted. This is only available during the dialog is opening.
	 */
	private Uri selectedUri;
	private Handler handler;
	/**
	 * The item which will preview a ringtone.
	 */
	private int playingPosition = -1;
	/**
	 * The item which is checked for the current settings.
	 */
	int selectedPosition;
	

	public RingtonePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRingtoneManager();
	}
	
	public RingtonePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initRingtoneManager();
	}
	
	private void initRingtoneManager() {
		// The handler binds to the looper of the constructing thread, so run executes on that
		// thread.
		handler = new Handler();
		defaultUri = Settings.System.DEFAULT_RINGTONE_URI;
		ringtoneManager = new RingtoneManager(getContext());
		ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
		// The cursor is taken once here and reused by the adapter of every dialog opening.
		ringtoneCursor = ringtoneManager.getCursor();
	}
	
	/**
	 * Drops any still-pending run before posting, so a burst of taps previews only the last tapped
	 * row.
	 */
	void schedulePlay(int playingPosition, int delay) {
		handler.removeCallbacks(this);
		this.playingPosition = playingPosition;
		handler.postDelayed(this, delay);
	}
	
	/**
	 * Returns the new header's list index. With silent added first and default second, they get 0
	 * and 1, and headerCount becomes 2.
	 */
	private int addHeaderItem(ListView lv, String title) {
		TextView tv = (TextView) ((Activity) getContext()).getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice, lv,
				false);
		tv.setText(title);
		lv.addHeaderView(tv);
		headerCount++;
		return lv.getHeaderViewsCount() - 1;
	}
	
	/**
	 * Negative positions, such as -1 for a URI the manager cannot find, stay unchanged. Example:
	 * cursor row 3 maps to list row 5 when there are two headers.
	 */
	private int toListPosition(int pos) {
		return pos >= 0 ? pos + headerCount : pos;
	}
	
	private int toRingtonePosition(int pos) {
		return pos - headerCount;
	}
	
	private int addSilentItem(ListView lv) {
		return addHeaderItem(lv, "Slient");
	}
	
	private int addDefaultItem(ListView lv) {
		return addHeaderItem(lv, "Default");
	}
	
	public void addSpecialItems(ListView lv) {
		silentPosition = addSilentItem(lv);
		defaultPosition = addDefaultItem(lv);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		// apply theme color to the dialog view.
		int color = Settings2.ThemeSettings.getThemeColor(getContext());
		int bg = getContext().getResources().getColor(DrawableUtils.getThemeResourceId(getContext(), R.attr.list_item_bg));
		ImageLoader.getInstance().setBackground(view,
				DrawableUtils.createColorStateDrawable(getContext(), color, bg));

		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setSelector(DrawableUtils.createColorStateDrawable(getContext(), color, bg));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_single_choice,
				ringtoneCursor, new String[] { "title" }, new int[] { android.R.id.text1 },
				SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		// Reset because each dialog build adds its headers again; without it the offset would grow
		// by two per opening and misplace every ringtone row.
		headerCount = 0;
		
		addSpecialItems(listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts the header rows; run maps it back to a cursor row.
				schedulePlay(position, 10);
			}
		});
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	@Override
	protected void onClick() {
		super.onClick();
		
		
	}

	@Override
	protected View onCreateDialogView() {
		return ((Activity) getContext()).getLayoutInflater().inflate(android.R.layout.list_content, null);
	}
	
	private void stopPreview() {
		if (previewRingtone != null && previewRingtone.isPlaying())
			previewRingtone.stop();
		if (ringtoneManager != null)
			ringtoneManager.stopPreviousRingtone();
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// A null selection, from the silent row or from nothing stored, is persisted as null.
			if (selectedUri != null)
				persistString(selectedUri.toString());
			else
				persistString(null);
			
			callChangeListener(selectedUri);
		}
		
		// Runs for both outcomes, so a preview never outlives the dialog.
		stopPreview();
	}

	@Override
	public void run() {
		// stop last ringtone
		stopPreview();
		
		Ringtone desiredRingtone;
		// A silent choice records a null URI and plays nothing; stopPreview above has already
		// silenced any earlier preview.
		if (playingPosition == silentPosition) {
			selectedUri = null;
		} else {
			if (playingPosition == defaultPosition) {
				// The default ringtone object is created once and reused on later taps of the
				// default row.
				if (previewRingtone == null)
					previewRingtone = RingtoneManager.getRingtone(getContext(), defaultUri);
				desiredRingtone = previewRingtone;
				selectedUri = defaultUri;
			} else {
				// Example: tapping list row 5 with two headers reads cursor row 3.
				desiredRingtone = ringtoneManager.getRingtone(toRingtonePosition(playingPosition));
				selectedUri = ringtoneManager.getRingtoneUri(toRingtonePosition(playingPosition));
			}
			if (desiredRingtone != null)
				desiredRingtone.play();
		}
	}
	
	@Override
	protected void showDialog(Bundle state) {
		// super.showDialog binds the dialog view, so listView and the header positions are set
		// before the lines below use them.
		super.showDialog(state);
		
		// selectedUri starts from the saved value, so confirming without a tap keeps it.
		String str = getPersistedString(null);
		if (str != null)
			savedUri = Uri.parse(str);
		else
			savedUri = null;
		selectedUri = savedUri;
		
		if (savedUri == null) {
			selectedPosition = silentPosition;
		} else {
			// A default-type URI selects the default row instead of a cursor row.
			if (RingtoneManager.isDefault(savedUri))
				selectedPosition = defaultPosition;
			else
				selectedPosition = toListPosition(ringtoneManager.getRingtonePosition(savedUri));
		}
		
		// selectedPosition is already a list position, so the header offset is included.
		listView.setItemChecked(selectedPosition, true);
	}
}
