/*
 * Logs in again through the adapter. Only when login returns true does it restart location sending
 * and topic unread requests, both with zero delay.
 */
package com.evnotro.jimi;

import com.evnotro.jimi.utils.Logger;

final class ReconnectTask implements Runnable {

	private static final String TAG = "JimiImService";

	private JimiActionReceiver receiver;

	ReconnectTask(JimiActionReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public final void run() {
		try {
			if (receiver.service.adapter.login()) {
				/**
				 * 重新发送位置
				 */
				receiver.service.startSendLocation(0);
				/**
				 * 重新启动请求话题未读定时器
				 */
				receiver.service.startRequestTopicRemind(0);
			}
		} catch (IllegalStateException e) {
			// An IllegalStateException is logged as a warning with just its message, and other
			// exceptions are logged as errors.
			Logger.jimi().w(TAG, e.getMessage());
		} catch (Exception e) {
			Logger.jimi().e(TAG, e);
		}
	}
}
