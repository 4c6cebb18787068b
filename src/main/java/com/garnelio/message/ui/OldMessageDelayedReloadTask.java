/*
 * Debounced reload task: it clears the receiver's change counter before loading and prints any
 * Exception from the load.
 */
package com.garnelio.message.ui;

class OldMessageDelayedReloadTask implements Runnable {
    final OldMessageChangeReceiver receiver;

    OldMessageDelayedReloadTask(OldMessageChangeReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        this.receiver.clickCount = 0;
        try {
            this.receiver.fragment.loadMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
