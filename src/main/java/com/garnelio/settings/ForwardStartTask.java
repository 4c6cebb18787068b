/*
 * Timer task that switches its owner's forwarding to the in-window target.
 */
package com.garnelio.settings;

import java.util.TimerTask;

class ForwardStartTask extends TimerTask {

	final CallForward owner;

	ForwardStartTask(CallForward callForward) {
		this.owner = callForward;
	}

	public void run() {
		owner.applyForward(true);
	}
}
