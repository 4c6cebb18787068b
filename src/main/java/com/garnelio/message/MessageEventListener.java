/*
 * Listener that MessageService registers with PhoneJNI. It routes "msg" events to
 * MessageSender.onMessageReceived and "send_msg_rtn" events to handleSendResult, both with the
 * service's application context. It always returns null.
 */
package com.garnelio.message;

import com.garnelio.common.Logger;
import com.garnelio.connect.PhoneJNI;

class MessageEventListener implements PhoneJNI.PhoneEventListener {
	final MessageService service;

	MessageEventListener(MessageService service) {
		this.service = service;
	}

	@Override
	public PhoneJNI.PhoneEventListener.EventResult guiCallBack(String action,
			Object[] args) {
		if (action.equals("msg")) {
			Logger.d(MessageService.TAG, "recv message");
			service.sender.onMessageReceived(service.appContext, args);
		}
		if (action.equals("send_msg_rtn")) {
			Logger.d(MessageService.TAG, "message return");
			service.sender.handleSendResult(service.appContext, args);
		}
		return null;
	}
}
