/*
 * Keeps two parallel lists, recipient numbers and account ids, where one index refers to one
 * recipient; both lists can be saved and restored as comma-joined text. An account id of -1 is
 * replaced by the default account, or stays -1 when no context is given.
 */
package com.garnelio.message.data;

import android.content.Context;

import com.garnelio.account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipientList implements Serializable {
	public List<String> recipients;
	public List<Integer> accountIds;

	public RecipientList(Context context) {
		this.recipients = new ArrayList<String>();
		this.accountIds = new ArrayList<Integer>();
	}

	public int getDefaultAccountId(Context context) {
		if (context != null) {
			return AccountManager.getInstance().getDefaultAccountId(context, -1);
		} else {
			return -1;
		}
	}

	//获得联系人显示的字符串内容
	public String getRecipientsText() {
		// Joins with commas and cuts the trailing one, so ["101","102"] gives "101,102".
		StringBuffer buffer = new StringBuffer();
		if(recipients.size() == 0)
		{
			return "";
		}else{
			for (String contact : recipients) {
				buffer.append(contact).append(',');
			}
			return buffer.substring(0, buffer.length() - 1);
		}
	}

	//从联系人的accountId的字符串格式中设置accountIds
	public void setAccountIdsFromText(Context context, String text) {
		accountIds.clear();
		// Parts that fail to parse, including empty text, are dropped, so "3,x,-1" yields 3
		// followed by the default account id.
		String[] parts = text.split(",");
		for (String part : parts) {
			try {
				int accountID = Integer.parseInt(part);
				// -1 表示使用默认账户
				if (accountID == -1) {
					accountID = getDefaultAccountId(context);
				}
				accountIds.add(accountID);
			} catch (NumberFormatException e) {
			}
		}
	}

	/**
	 * Null or empty numbers add nothing to either list, which keeps both lists the same length.
	 */
	public void addRecipient(Context context, String number, int accountId) {
		if (number == null || number.isEmpty()) {
			return;
		}

		recipients.add(number);
		int _accountId;
		if (accountId == -1) {
			_accountId = getDefaultAccountId(context);
		} else {
			_accountId = accountId;
		}
		accountIds.add(_accountId);
	}

	public void setRecipientsFromText(String text) {
		recipients.clear();
		// Empty parts are skipped, so "a,,b" restores [a, b].
		String[] parts = text.split(",");
		for (String part : parts) {
			if (part.isEmpty()) {
				continue;
			}
			recipients.add(part);
		}
	}

	public String getAccountIdsText() {
		StringBuffer buffer = new StringBuffer();
		if(accountIds.size() == 0)
		{
			return "";
		}else{
			for (Integer accountId : accountIds) {
				buffer.append(String.valueOf(accountId)).append(',');
			}
			return buffer.substring(0, buffer.length() - 1);
		}
	}

	public void removeRecipient(String number) {
		// Removes from both lists at the same index so the numbers and account ids stay aligned.
		for(int i=0;i<recipients.size();i++){
			if(this.recipients.get(i).equals(number)){
				this.recipients.remove(i);
				this.accountIds.remove(i);
			}
		}
	}

	public void clearAll() {
		recipients.clear();
		accountIds.clear();
	} 
}
