/*
 * When recipient entries are ready, each entry's destination is added to the activity's group
 * unless it is already among the group's recipients, and any such duplicate is removed from the
 * passed list. Without an account (accountId -1) a toast is shown and false is returned; otherwise
 * the result is true.
 */
package com.garnelio.message.ui;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.message.recipient.RecipientContact;
import com.garnelio.message.recipient.RecipientListener;

import java.util.Iterator;
import java.util.List;

class EntriesCallback implements RecipientListener {

	final NewMessageDetailActivity activity;

	EntriesCallback(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEntriesReady(List<RecipientContact> paramList) {
		boolean opened = false;
		Logger.log("Entries  size:" + paramList.size());
		if (activity.accountId != -1) {
			activity.saveRecipients();
			for (int j = 0; j < paramList.size(); j++) {
				RecipientContact localEntry = paramList
						.get(j);
				Logger.log("Destination:" + localEntry.getDestination());
				// Each entry is stamped with the activity's account id before the duplicate check.
				localEntry.accountId = activity.accountId;
				Iterator<String> temp = activity.group.recipients.iterator();
				opened = false;
				while (temp.hasNext()) {
					String openedContact = temp.next();
					if (openedContact.equals(localEntry.getDestination())) {
						// After removal, j is decremented so the loop revisits this index, which
						// now holds the following entry. For [a, b, c] with b a duplicate at j=1,
						// j drops to 0 and then returns to 1, which now holds c.
						paramList.remove(j);
						j--;
						opened = true;
						break;
					}
				}
				if (!opened) {
					activity.group.addRecipient(activity, localEntry.getDestination(),
							activity.accountId);
				}
			}

		} else {
			activity.showToast(R.string.check_account_toast);
			return false;
		}

		return true;
	}
}
