/*
 * Delayed reload posted by scheduleReload once notifications have paused for 1.5 s.
 */
package com.garnelio.callhistory.ui;

class RefreshRunnable implements Runnable {
    final CallHistoryDetailFragment fragment;

     RefreshRunnable(CallHistoryDetailFragment detailfragment) {
        super();
        fragment = detailfragment;
    }

    @Override
    public void run() {
    	// The count is reset before the attachment check, so a detached fragment also starts
    	// counting from zero.
    	fragment.refreshCount = 0;
    	try {
			// The reload is skipped when the fragment is no longer added. Errors from starting the
			// task are printed and swallowed.
			if (fragment.isAdded()) {
				new LoadTask(fragment).execute(fragment.number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
