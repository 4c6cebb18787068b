/*
 * Runs on the UI thread after MessageSaveTask succeeds. A non-silent save switches the activity to
 * mode 1, titles it with the recipients' names and reloads the conversation; a silent save changes
 * nothing.
 */
package com.garnelio.message.ui;

class SaveCompleteTask implements Runnable {
	final MessageSaveTask saveTask;
	private final boolean silent;

    SaveCompleteTask(MessageSaveTask saveTask, boolean silent) {
		this.saveTask = saveTask;
		this.silent = silent;
	}

	public void run() {
		if (!silent) {
			saveTask.activity.mode = 1;
			saveTask.activity.optionView.setTitle(saveTask.activity.joinContactNames(saveTask.activity.group.recipients));
			saveTask.activity.setupDetailView();
			saveTask.activity.loadDetails();
			saveTask.activity.loadGroupInfo();
			saveTask.activity.showMessageList();
		}
	}
}
