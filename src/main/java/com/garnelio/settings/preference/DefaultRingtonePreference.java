/*
 * Wraps the platform ringtone picker preference and themes its row background. The ringtone the
 * picker shows as current comes from the account manager for the account set through setAccountId,
 * instead of from this preference's stored value.
 */
package com.garnelio.settings.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.Settings2;

public class DefaultRingtonePreference extends android.preference.RingtonePreference {
	
	/**
	 * Set this to the account id. 
	 */
	private int accountId = -1;

	public DefaultRingtonePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setAccountId(int id) {
		accountId = id;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		// apply theme color and background
		int themeColor = Settings2.ThemeSettings.getThemeColor(getContext());
		int transparent = getContext().getResources().getColor(DrawableUtils.getThemeResourceId(getContext(), R.attr.list_item_bg));
		ImageLoader.getInstance().setBackground(view,
				DrawableUtils.createColorStateDrawable(getContext(), themeColor, transparent));
	}

	@Override
	protected void onPrepareRingtonePickerIntent(Intent intent) {
		super.onPrepareRingtonePickerIntent(intent);
	}

	@Override
	protected Uri onRestoreRingtone() {
		// Until setAccountId is called, the lookup uses the initial id of -1.
		return AccountManager.getInstance().getRingtoneUri(getContext(), accountId);
	}
}
