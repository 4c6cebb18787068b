/*
 * Process-wide message service created by init and reached through getInstance. The constructor
 * builds a MessageSender, which creates messageQueue and starts the send thread. It then registers
 * the event listener with PhoneJNI and calls VoiceMailManager.getInstance. enqueueMessage feeds
 * that queue; MessageSender and its thread read appContext, sender and messageQueue directly.
 */
package com.garnelio.message;

import android.content.Context;

import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.data.VoiceMailManager;

import java.util.concurrent.BlockingQueue;

public class MessageService {
	static final String TAG = MessageService.class.getSimpleName();
	BlockingQueue<SmsMessage> messageQueue;
	Context appContext;
	MessageSender sender;
	/**
	 * Field initializers run before the constructor body, so the listener exists when it is
	 * registered.
	 */
	private PhoneJNI.PhoneEventListener listener = new MessageEventListener(
			this);

	private static MessageService instance;

	public MessageService(Context context) {
		this.appContext = context;
		this.sender = new MessageSender(this,context);
		PhoneJNI.instance().addPhoneEventListenerUnBlock(listener);
		VoiceMailManager.getInstance(appContext);
	}

	public static void init(Context context) {
		// Each call builds a new service, with its own sender and send thread, and replaces the
		// held instance.
		instance = new MessageService(context);
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static MessageService getInstance() {
		if (!isInitialized())
			throw new RuntimeException("MessageService not instantiated yet");
		return instance;
	}

	public boolean enqueueMessage(SmsMessage message) {
		try {
			// The queue MessageSender creates has no capacity bound, so this returns false only
			// when interrupted.
			messageQueue.put(message);
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void reset() {
		sender.reset();
	}

}
