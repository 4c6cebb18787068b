package com.garnelio.contacts;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.garnelio.R;

/** The contact ringtone: the system picker intent, a ringtone's title, and whether it still exists. */
public class ContactIntents {

	public static Intent getRingtonePickerIntent(Context context, String ringtoneUri) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, TextUtils.isEmpty(ringtoneUri) ? null : Uri.parse(ringtoneUri));
		return intent;
	}

	/** The ringtone's title; the default-ringtone label when none is set or it can't be read. */
	public static String getRingtoneTitle(Context context, String ringtoneUri) {
		if (!TextUtils.isEmpty(ringtoneUri)) {
			try {
				Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringtoneUri));
				String title = ringtone == null ? null : ringtone.getTitle(context);
				if (!TextUtils.isEmpty(title)) {
					return title;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return context.getString(R.string.default_ringtone);
	}

	public static boolean isRingtoneValid(Context context, String ringtoneUri) {
		return !TextUtils.isEmpty(ringtoneUri) && isRingtoneAvailable(context, Uri.parse(ringtoneUri));
	}

	/** True when the ringtone's content can still be opened. */
	public static boolean isRingtoneAvailable(Context context, Uri ringtoneUri) {
		if (ringtoneUri == null) {
			return false;
		}
		try {
			android.content.res.AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(ringtoneUri, "r");
			if (fd != null) {
				fd.close();
				return true;
			}
		} catch (Exception e) {
			// missing or unreadable
		}
		return false;
	}
}
