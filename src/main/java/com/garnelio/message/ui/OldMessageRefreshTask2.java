package com.garnelio.message.ui;

/**
 * Immediate unread reload for broadcasts other than message or contact changes.
 */
class OldMessageRefreshTask2 implements Runnable {
    final OldMessageChangeReceiver receiver;

    OldMessageRefreshTask2(OldMessageChangeReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        this.receiver.fragment.loadMessages();
    }
}
