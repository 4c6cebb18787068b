package com.garnelio.phone.manager;

import android.os.Process;

import com.garnelio.common.Logger;

/**
 * Last step of ExitManager.exit, run 500 ms after the exit broadcast so the screens can close:
 * ends the application's process.
 */
class ExitRunnable implements Runnable {
	final ExitManager host;

	ExitRunnable(ExitManager exitManager) {
		this.host = exitManager;
	}

	@Override
	public void run() {
		Logger.log("exit process, exiting:" + host.isExiting());
		// Ends this process directly. Activities and services get no further lifecycle callbacks.
		Process.killProcess(Process.myPid());
	}
}
