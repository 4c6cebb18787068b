/*
 * Handler created with the fragment that receives the result DeleteRunnable sends. It refreshes
 * the unread badge and the missed-call notification before reporting the outcome.
 */
package com.garnelio.callhistory.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garnelio.R;
import com.garnelio.common.view.TabView;
import com.garnelio.phone.manager.PhoneService;

class DeleteHandler extends Handler {

    final CallHistoryDetailFragment fragment;

    DeleteHandler(CallHistoryDetailFragment fragment1) {
        super();
        fragment = fragment1;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        	// arg1 of 1 means the delete succeeded. Any other value shows the failure toast and
        	// keeps the screen open.
        	case CallHistoryDetailFragment.CALLHISTORY_DELETE_FINISHED:
	            Log.i("CallHistoryDetailFragment", "delete finish");
	            TabView.notifyUnreadChanged(fragment.getActivity());
	            if (PhoneService.isRunning()) {
	                PhoneService.getRunning().refreshMissCallNotification(true);
	            }
	            if (message.arg1 == 1) {
	            	fragment.showToast(R.string.delete_successfully);
	                // Back navigation happens only while the fragment is still attached to an
	                // activity.
	                if (fragment.getActivity() != null){
	                	fragment.getActivity().onBackPressed();
	                }
	                break;
	            }
	            fragment.showToast(R.string.delete_failed);
	            break;
	        default:
	            break;
        }
    }
}
