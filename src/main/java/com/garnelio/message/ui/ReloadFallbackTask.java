/*
 * Reloads the fragment's messages; the receiver runs it for actions other than the two it checks.
 * Unlike DelayedReloadTask, it does not catch exceptions.
 */
package com.garnelio.message.ui;

class ReloadFallbackTask implements Runnable {
    final MessageFragmentChangeReceiver receiver;

	ReloadFallbackTask(MessageFragmentChangeReceiver messagechangereceiver) {
		receiver = messagechangereceiver;
	}

    @Override
    public void run() {
        receiver.fragment.loadMessages();
    }
}
