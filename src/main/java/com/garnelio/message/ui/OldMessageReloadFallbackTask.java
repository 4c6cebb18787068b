/*
 * Runnable that reloads the fragment's messages for broadcasts matching no specific action.
 */
package com.garnelio.message.ui;

class OldMessageReloadFallbackTask implements Runnable {
    final OldMessageChangeReceiver receiver;

    OldMessageReloadFallbackTask(OldMessageChangeReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        this.receiver.fragment.loadMessages();
    }
}
