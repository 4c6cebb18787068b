/*
 * Dispatches results posted by the detail screen's worker runnables, keyed by message.what, with
 * arg1 == 1 meaning success. The codes are 0 to refresh the adapter, 1 for a contact deleted, 2
 * for a favourite toggled, 3 for call history deleted, and 4 for a contact not found, which leaves
 * the screen.
 */
package com.garnelio.contacts.ui;

import android.os.Handler;
import android.os.Message;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.common.view.TabView;
import com.garnelio.phone.manager.PhoneService;

class ContactDetailHandler extends Handler {
	final ContactDetailFragment fragment;
	
	ContactDetailHandler(ContactDetailFragment contactdetailfragment) {
		fragment = contactdetailfragment;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;

		case 0:
			Logger.d("ContactDetailFragment", "swapCursor");
			if (fragment.detailAdapter != null) {
				fragment.detailAdapter.notifyDataSetChanged();
			}
			return;

		case 1:
			Logger
					.d(
									"ContactDetailFragment",
									(new StringBuilder(
											"delete finish result :"))
											.append(message.arg1 == 1 ? "successfully"
													: "failed")
											.toString());
			boolean bSuccess = message.arg1 == 1;
			if (bSuccess) {
				fragment.showToast(R.string.delete_successfully);
				fragment.onBackPressed();
			} else {
				fragment.showToast(R.string.delete_failed);
			}
			return;

		case 2:
			Logger
					.d(
									"ContactDetailFragment",
									(new StringBuilder(
											"favourite finish result :"))
											.append(message.arg1 == 1 ? "successfully"
													: "failed")
											.toString());
			boolean bSuccessed = message.arg1 == 1;
			if (bSuccessed) {
				// starred is flipped only after a reported success, and the menu is rebuilt so
				// that it shows the new state.
				fragment.starred = !fragment.starred;
				fragment.topBar.setMenuItems(fragment.buildMenuItems());
				if (fragment.starred) {
					fragment.showToast(R.string.add_successfully);
				} else {
					fragment.showToast(R.string.remove_successfully);
				}
			} else {
				// On failure starred still holds the old value, so unstarred means the add failed
				// and starred means the removal failed.
				if (!fragment.starred) {
					fragment.showToast(R.string.add_failed);
				} else {
					fragment.showToast(R.string.remove_failed);
				}
			}
			return;

		case 3:
			if (message.arg1 == 1) {
				fragment.showToast(R.string.delete_successfully);
			} else {
				fragment.showToast(R.string.delete_failed);
			}
			// Whatever the result, the unread badge is refreshed, the missed-call notification is
			// refreshed when the phone service runs, and the adapter's call list is cleared.
			TabView.notifyUnreadChanged(fragment.getActivity());
			if (PhoneService.isRunning()) {
				PhoneService.getInstance(fragment.context).refreshMissCallNotification(true);
			}
			if (fragment.detailAdapter != null) {
				fragment.detailAdapter.setCallHistory(null);
			}
			return;
			
		case 4:
			fragment.onBackPressed();
			return;
		}
	}
}
