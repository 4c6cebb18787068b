/*
 * Lists three audio output choices: position 0 is Bluetooth, position 1 is the wired headset or
 * the earpiece, and position 2 is the speaker. Position 1 shows the headset only when
 * PhoneAudioManager reports that a wired headset is on. Each row gets a themed normal and selected
 * icon plus a themed text color, and rows that match the current route are marked selected. Audio
 * state is read again every time a row is drawn, so calling notifyDataSetChanged after a route
 * change updates the marks.
 */
package com.garnelio.phone.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.settings.theme.ThemeSettings;

public class SoundChannelAdapter extends BaseAdapter {

	private Context context;

	public SoundChannelAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Fixed at three rows, matching the positions handled in getView.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the positions themselves; getItem returns null, so callers work by
		// position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View channel = null;
		// Recycled rows are reused as they are. The icon, text, color and selection are all set
		// again below, so nothing from a previous position remains.
		if (convertView == null) {
			channel = inflater.inflate(R.layout.soundchannel_item, null);
		} else {
			channel = convertView;
		}
		ImageView channelIcon = (ImageView) channel
				.findViewById(R.id.channel_icon);
		TextView channelText = (TextView) channel
				.findViewById(R.id.channel_text);

		// These defaults are the Bluetooth row and apply to position 0 and any position the switch
		// does not list.
		int normal = R.drawable.audio_call_keypad_bluetooth_normal;
		int selected = R.drawable.audio_call_keypad_bluetooth_selected;
		int text = R.string.bluetooth;
		int theme = ThemeSettings.getThemeIndex(context);
		switch (position) {
		case 1: {
			if (PhoneAudioManager.getInstance().isWiredHeadsetOn()) {
				normal = R.drawable.audio_call_keypad_headset_normal;
				selected = R.drawable.audio_call_keypad_headset_selected;
				text = R.string.headset;
			} else {
				normal = R.drawable.audio_call_keypad_earpiece_normal;
				selected = R.drawable.audio_call_keypad_earpiece_selected;
				text = R.string.earpiece;
			}
			break;
		}
		case 2: {
			normal = R.drawable.audio_call_handsfree_normal;
			selected = R.drawable.audio_call_handsfree_selected;
			text = R.string.speaker;
			break;
		}

		}

		channelIcon.setImageDrawable(
				DrawableUtils.createSelectorDrawableWithResource(context, normal, selected, theme));
		channelText.setTextColor(DrawableUtils.createColorStateList(context, theme,
				Color.WHITE));
		channelText.setText(text);
		// Row 0 is marked when Bluetooth SCO is on, row 2 when the speakerphone is on, and row 1
		// only when both are off. For example, with SCO and speaker both on, rows 0 and 2 are both
		// marked and row 1 is not.
		if (PhoneAudioManager.getInstance().isBluetoothScoOn() && position == 0) {
			channelIcon.setSelected(true);
			channelText.setSelected(true);
		} else if (PhoneAudioManager.getInstance().isSpeakerphoneOn()
				&& position == 2) {
			channelIcon.setSelected(true);
			channelText.setSelected(true);
		} else if (!PhoneAudioManager.getInstance().isBluetoothScoOn()
				&& !PhoneAudioManager.getInstance().isSpeakerphoneOn()
				&& position == 1) {
			channelIcon.setSelected(true);
			channelText.setSelected(true);
		} else {
			channelIcon.setSelected(false);
			channelText.setSelected(false);
		}
		return channel;
	}

}
