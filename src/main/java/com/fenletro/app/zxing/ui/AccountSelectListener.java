/*
 * Applies a scanned config from an account-list dialog: a row within the list passes that
 * account's id, and the extra row after it passes -1.
 */
package com.fenletro.app.zxing.ui;

import android.content.DialogInterface;

import com.garnelio.account.Account;
import com.garnelio.settings.qrcodescan.BaseConfig;
import com.garnelio.settings.qrcodescan.ConfigHelper;

import java.util.List;

class AccountSelectListener implements android.content.DialogInterface.OnClickListener {

	final ResultHandler owner;
	private final Object config;
	private final List accounts;

	AccountSelectListener(ResultHandler owner, List list, Object obj) {
		this.owner = owner;
		this.accounts = list;
		this.config = obj;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		// Only row positions (0 and up) apply anything. Negative values are dialog button ids.
		// Example: with two accounts, i=2 is the extra row, so j stays -1.
		if (i >= 0) {
			// -1 when the "add new account" row was chosen
			int j = -1;
			if (i < accounts.size())
				j = ((Account) accounts.get(i)).getAccountId();
			ConfigHelper.doConfigApply(owner.activity, (BaseConfig) config, owner.activity.resultHandler, 4, j);
		}
	}


}
