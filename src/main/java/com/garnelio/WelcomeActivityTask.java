/*
 * A Runnable that, when run, makes its WelcomeActivity start the home activity.
 */
package com.garnelio;

class WelcomeActivityTask implements Runnable {
	final WelcomeActivity act;

	WelcomeActivityTask(WelcomeActivity activity) {
		this.act = activity;
	}

	@Override
	public void run() {
		this.act.startHomeActivity();
	}

}
