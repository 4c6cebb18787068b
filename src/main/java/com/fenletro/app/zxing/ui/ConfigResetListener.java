/*
 * Applies the given config when any button of its dialog is clicked, always with mode 3 and
 * account -1, whichever button it is.
 */
package com.fenletro.app.zxing.ui;

import android.content.DialogInterface;

import com.garnelio.settings.qrcodescan.BaseConfig;
import com.garnelio.settings.qrcodescan.ConfigHelper;

class ConfigResetListener implements android.content.DialogInterface.OnClickListener {

	final ResultHandler owner;
	private final Object config;


	ConfigResetListener(ResultHandler owner, Object obj) {
		this.owner = owner;
		this.config = obj;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		ConfigHelper.doConfigApply(owner.activity, ((BaseConfig) config), owner.activity.resultHandler, 3, -1);
	}

}
