/*
 * Adds an account list to the sliding left pane. onCreate inflates the panel and registers
 * AccountRefreshReceiver for account, call-forward and auto-answer change broadcasts. onPause
 * unregisters it, and onResume registers it again and rebuilds the list. refreshAccountList first
 * makes sure the default account is usable. It then inflates one row per registered account,
 * showing its name, forward and auto-answer icons, default selection and barge-in state.
 */
package com.garnelio;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.account.Account;
import com.garnelio.account.AccountConstants;
import com.garnelio.account.AccountManager;
import com.garnelio.connect.NvramJNI;
import com.garnelio.settings.NvramStore;

public abstract class SlidingAccountActivity extends SlidingBaseActivity {

	private LinearLayout accountContainer;
	private LayoutInflater inflater;
	BroadcastReceiver accountChangeReceiver;

	// to handle account status changes here
	private void registerAccountReceiver() {
		IntentFilter accountFilter = new IntentFilter("com.garnelio.acccount_changed");
		accountFilter.addAction("com.garnelio.call_forward_changed");
		accountFilter.addAction("com.garnelio.auto_answer_changed");
		registerReceiver(accountChangeReceiver, accountFilter);
	}

	private boolean isNullOrEmpty(String value) {
		return value == null || value.equals("");
	}

	void refreshAccountList() {
		// Clearing first means each call rebuilds the list instead of appending rows.
		accountContainer.removeAllViews();

		AccountManager manager = AccountManager.getInstance();
		Account[] accounts = manager.getRegisteredAccounts();

		boolean hasDefaultAccount = false;
		int defaultAccountId = manager.getDefaultAccountId(this, -1);
		if (defaultAccountId != -1) {
			Account account = manager.getAccount(defaultAccountId);
			// The stored default is kept only if it is both SCA-enabled and configured.
			if (account.isScaEnabled() == true && account.isConfigured() == true) {
				hasDefaultAccount = true;
			}
		}
		if (false == hasDefaultAccount) {
			// E.g. default 2 fails the check and the registered ids are [1, 3]: 1 is saved as
			// default; with no registered accounts, -1 is saved.
			int newDefaultAccountId = accounts.length > 0 ? accounts[0].getAccountId() : -1;
			manager.setDefaultAccount(this, newDefaultAccountId);
			defaultAccountId = newDefaultAccountId;
		}

		for (int i = 0; i < accounts.length; i++) {
			View accountView = inflater.inflate(R.layout.left_account_item, null);
			LinearLayout bgLayout = (LinearLayout) accountView.findViewById(R.id.accountbglayout);
			ImageView accountIconView = (ImageView) accountView.findViewById(R.id.left_account_item_imageview_icon);
			TextView accountTitleView = (TextView) accountView.findViewById(R.id.left_account_item_textview_title);
			

			ImageView account_trac = (ImageView) accountView.findViewById(R.id.account_trac);
			ImageView account_auto_anw = (ImageView) accountView.findViewById(R.id.account_auto_anw);		

			Account account = accounts[i];

			// Keys end in the account id, so account 3 reads forward_3, busyForward_3 and
			// delayedForward_3; the icon hides only when all three are null or empty.
			String forward = NvramJNI.nvramGet("forward_" + account.getAccountId());
			String busyForward = NvramJNI.nvramGet("busyForward_" + account.getAccountId());
			String noAnswerForward = NvramJNI.nvramGet("delayedForward_" + account.getAccountId());
			if (isNullOrEmpty(forward) && isNullOrEmpty(busyForward) && isNullOrEmpty(noAnswerForward)) {
				account_trac.setVisibility(View.GONE);
			} else {
				account_trac.setVisibility(View.VISIBLE);
			}

			// The key array is indexed by account id; only the exact value "0" hides the icon, so
			// an empty or missing value shows it.
			String autoanswer = NvramStore.getValueOrEmpty(AccountConstants.autoAnswerKeys[account.getAccountId()]);
			if("0".equals(autoanswer)) {
				account_auto_anw.setVisibility(View.GONE);
			} else {
				account_auto_anw.setVisibility(View.VISIBLE);			
			}
			

			accountTitleView.setText(account.getName());
			if (account.getAccountId() == defaultAccountId) {
				bgLayout.setSelected(true);
			} else {
				bgLayout.setSelected(false);
			}

			// Barge-in marks the icon, the title and both status icons selected together.
			if(account.isBargeinEnabled()) {
				accountIconView.setSelected(true);
				accountTitleView.setSelected(true);
				account_trac.setSelected(true);
				account_auto_anw.setSelected(true);				
			}else if(!account.isBargeinEnabled()){
				accountIconView.setSelected(false);
				accountTitleView.setSelected(false);
				account_trac.setSelected(false);
				account_auto_anw.setSelected(false);				
			}

			// The row carries its Account as tag alongside a click listener bound to this
			// activity.
			accountView.setTag(account);
			accountView.setOnClickListener(new AccountClickListener(this));

			accountContainer.addView(accountView);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which creates the left pane this layout is inflated into.
		inflateLeftPane(R.layout.slide_left_panel);
		accountContainer = (LinearLayout) findViewById(R.id.left_account_linearlayout_container);
		accountChangeReceiver = new AccountRefreshReceiver(this);
		registerAccountReceiver();
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(accountChangeReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerAccountReceiver();
		refreshAccountList();		
	}
}
