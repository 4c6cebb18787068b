/*
 * Waits two seconds on its own thread, then clears the home activity's exitRequested flag, even
 * after an interruption.
 */
package com.garnelio;

class HomeStartupThread extends Thread {
	final HomeActivity homeActivity;

	HomeStartupThread(HomeActivity activity) {
		homeActivity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		homeActivity.exitRequested = false;
	}
}
