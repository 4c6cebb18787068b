/*
 * Delayed half of the BLF change batching: when it fires, it resets the shared change counter and
 * posts message 6, so the handler redraws the contact list.
 */
package com.garnelio.contacts.ui;

import com.garnelio.common.Logger;

/**
 * BLF通知任务。
 */
class BlfNotifyTask implements Runnable {
	
	/**
	 * 外部类关联
	 */
	final BlfStatusReceiver receiver;

	/**
	 * 构造函数
	 * @param r BlfStatusReceiver对象
	 */
	BlfNotifyTask(BlfStatusReceiver r){
		receiver = r;
	}
	
	@Override
	public void run() {
		receiver.internal.blfChangeCount = 0;
		Logger.log("blf notify listview");
		receiver.internal.messageHandler.sendEmptyMessage(6);
		
	}
}
