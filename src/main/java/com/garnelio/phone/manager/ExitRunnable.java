package com.garnelio.phone.manager;

import android.os.Process;

import com.garnelio.common.Logger;

/**
 * Last step of DndManager2.exit, run 500 ms after the exit broadcast so the screens can close:
 * ends the application's process.
 */
class ExitRunnable implements Runnable {
	final DndManager2 host;

	ExitRunnable(DndManager2 dndManager2) {
		this.host = dndManager2;
	}

	@Override
	public void run() {
		Logger.log("exit process, exiting:" + host.isExiting());
		Process.killProcess(Process.myPid());
	}
}
