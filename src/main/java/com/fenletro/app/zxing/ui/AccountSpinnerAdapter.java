/*
 * Feeds a spinner with one row per account plus an "add new account" row. Positions past the list
 * map to null, and getView turns a null into the add-row label.
 */
package com.fenletro.app.zxing.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.common.DrawableUtils;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.List;

class AccountSpinnerAdapter extends BaseAdapter {

	final ResultHandler owner;
	private final List accounts;

	AccountSpinnerAdapter(ResultHandler owner, List accounts) {
		this.owner = owner;
		this.accounts = accounts;
	}

	/**
	 * This returns null for any position at or past the list size, which is how the extra row is
	 * told apart from real accounts.
	 */
	public Account getAccount(int position) {
		return position < accounts.size() ? (Account) accounts.get(position) : null;
	}

	public int getCount() {
		// One extra row for adding a new account, unless six accounts already exist
		return accounts.size() != 6 ? accounts.size() + 1 : 6;
	}

	public Object getItem(int i) {
		return getAccount(i);
	}

	/**
	 * The id is just the position, since accounts are not keyed here.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		TextView textview;
		// A recycled view keeps its themed background. Only a newly inflated row has the theme
		// color set on it.
		if (view != null) {
			textview = (TextView) view;
		} else {
			textview = (TextView) owner.activity.inflater.inflate(R.layout.spinner_item, null);
			textview.setBackgroundDrawable(DrawableUtils.createColorDrawable(owner.activity, ThemeSettings.getThemeColor(owner.activity)));
		}
		Account account = getAccount(i);
		if (account != null) {
			textview.setText(owner.activity.getString(R.string.overwrite_account, new Object[] { account
					.getName() }));
		} else {
			textview.setText(owner.activity.getString(R.string.add_new_account));
		}
		return textview;
	}


}
