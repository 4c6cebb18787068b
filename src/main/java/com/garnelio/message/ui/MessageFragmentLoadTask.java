/*
 * Runnable that calls the fragment's loadMessages and prints any Exception, so a failed load does
 * not escape run.
 */
package com.garnelio.message.ui;

class MessageFragmentLoadTask implements Runnable {
    final MessageFragment fragment;

    MessageFragmentLoadTask(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        try {
            this.fragment.loadMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
