/*
 * Runnable that reloads the fragment's messages immediately on every twentieth change.
 */
package com.garnelio.message.ui;

class OldMessageReloadTask implements Runnable {
    final OldMessageChangeReceiver receiver;

    OldMessageReloadTask(OldMessageChangeReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        this.receiver.fragment.loadMessages();
    }
}
