/*
 * Clears the activity's resumed flag so the voice mail item accepts clicks again.
 */
package com.garnelio.message.ui;

class VoiceMailClickResetTask implements Runnable {
    final VoiceMailItemClickListener listener;

    VoiceMailClickResetTask(VoiceMailItemClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.activity.resumed = false;
    }
}
