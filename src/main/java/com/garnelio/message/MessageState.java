/*
 * Global flags that MessageSender.showNotification checks to decide whether to skip a
 * notification.
 */
package com.garnelio.message;

public class MessageState {
	public static boolean suppressNotifications = false;
	public static boolean showPreview = false;
	public static String lastRecipient = "";
	public static String lastSender = "";
}
