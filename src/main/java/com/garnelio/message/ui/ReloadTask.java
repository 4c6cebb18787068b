/*
 * Reloads the fragment's messages at once on every 20th detail change; the receiver resets
 * changeCount itself.
 */
package com.garnelio.message.ui;

class ReloadTask implements Runnable {
    final MessageFragmentChangeReceiver receiver;

	ReloadTask(MessageFragmentChangeReceiver messagechangereceiver) {
		receiver = messagechangereceiver;
	}

    @Override
    public void run() {
        receiver.fragment.loadMessages();
    }
}
