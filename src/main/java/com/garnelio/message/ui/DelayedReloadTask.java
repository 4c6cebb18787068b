/*
 * Runs once the receiver's 1.5-second delay passes: it clears the receiver's change counter, then
 * reloads the fragment's messages, printing and swallowing any exception.
 */
package com.garnelio.message.ui;

class DelayedReloadTask implements Runnable {
    final MessageFragmentChangeReceiver receiver;

	DelayedReloadTask(MessageFragmentChangeReceiver messagechangereceiver) {
		receiver = messagechangereceiver;
	}

    @Override
    public void run() {
        receiver.changeCount = 0;
        try {
            receiver.fragment.loadMessages();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
