/*
 * Single consumer loop for outgoing messages. It takes the next queued message into
 * sender.pendingMessage and picks an account id for it. It passes the message to PhoneJNI as a
 * "send_msg" event, then blocks until handleSendResult sets resultArrived. So at most one message
 * is waiting on a result at a time.
 */
package com.garnelio.message;

import com.garnelio.account.AccountManager;
import com.garnelio.common.Logger;
import com.garnelio.connect.PhoneJNI;

class SendThread extends Thread {
	final MessageSender sender;

	public boolean running = false;

	/** Set by handleSendResult under this thread's lock, so a result that comes before the wait is kept. */
	boolean resultArrived = false;

	SendThread(MessageSender sender) {
		this.sender = sender;
	}

	@Override
	public void run() {
		while (running) {
			try {
				sender.pendingMessage = sender.service.messageQueue
						.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (sender.pendingMessage != null) {
				Object[] args = new Object[3];
				args[0] = null;
				int accid = -1;
				// A non-numeric or null account index throws NumberFormatException and leaves
				// accid at -1; "2" gives account 2.
				try {
					accid = Integer
							.parseInt(sender.pendingMessage.getAccountIndex());
				} catch (NumberFormatException e) {
				}
				if (accid != -1) {
					args[0] = accid;
				} else {
					args[0] = AccountManager
							.getInstance().getDefaultAccountId(
									sender.context, -1);
					// With neither a parsed index nor a default account, account 0 is used.
					if ((Integer) args[0] == -1) {
						args[0] = 0;
					}
				}

				args[1] = sender.pendingMessage.getContactNumber();
				args[2] = sender.pendingMessage.getContent();
				Logger.log(MessageService.TAG, "args[0]:" + args[0]);
				PhoneJNI.instance().handleGuiEvent(
						"send_msg", args[0], args[1],
						args[2]);
				// wait until the send result arrives
				try {
					synchronized (this) {
						while (!resultArrived) {
							wait();
						}
						// The flag is cleared under the lock, so the next message waits for its
						// own result.
						resultArrived = false;
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
