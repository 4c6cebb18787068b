package com.garnelio.message.ui;

/**
 * Immediate reload for broadcasts that are neither detail nor contact changes.
 */
class ReloadFallbackTask implements Runnable {
    final MessageChangeReceiver2 receiver;

	ReloadFallbackTask(MessageChangeReceiver2 messagechangereceiver) {
		receiver = messagechangereceiver;
	}

    @Override
    public void run() {
        receiver.fragment.loadMessages();
    }
}
