/*
 * Runs the fragment's loadMessages on whatever thread executes it, printing any exception instead
 * of letting it escape.
 */
package com.garnelio.message.ui;

class OldMessageRefreshTask implements Runnable {
	final OldMessageFragment fragment;

	OldMessageRefreshTask(OldMessageFragment fragment) {
		super();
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
