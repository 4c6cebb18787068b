/*
 * Handles account-row clicks in a SlidingAccountActivity: unless flagged as a fast double click,
 * the tagged Account becomes default, the list refreshes and the click time resets.
 */
package com.garnelio;

import android.view.View;

import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;

class AccountClickListener implements View.OnClickListener {

 
	final SlidingAccountActivity act;
	AccountClickListener(SlidingAccountActivity activity){
		act = activity;
	}

	public void onClick(View v) {
		if(CommonUtils.isFastDoubleClick()){
            return;
        }
        Account account = (Account)v.getTag();
        // Stays -1 when the view has no Account tag.
        int id = -1;
        if(account != null){
            id = account.getAccountId();
        }
        AccountManager.getInstance().setDefaultAccount(act,id);
        act.refreshAccountList();
        CommonUtils.resetLastClickTime();
	}
}
