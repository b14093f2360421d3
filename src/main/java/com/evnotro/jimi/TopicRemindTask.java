/*
 * Requests topic unread counts through the adapter and schedules its own next run: 60000 ms after
 * success and 10000 ms after any failure. Failed connection and network checks are thrown as
 * exceptions, so every failure takes the same retry path.
 */
package com.evnotro.jimi;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NetworkUtil;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.error.NetworkLocalUnavailableException;
import com.evnotro.jimia.error.NetworkUnavailableException;
import com.evnotro.jimia.models.Event;

final class TopicRemindTask implements Runnable {

	private static final String TAG = "JimiImService";

	private JimiImService service;
	
	/**
	 * Reused between runs. id is overwritten on every run, so the switch below always sees this
	 * run's outcome.
	 */
	private Event event;
	
	public TopicRemindTask(JimiImService service) {
		this.service = service;
		this.event = new Event();
	}
	
	@Override
	public final void run() {
		
		try {
			if (!service.adapter.isAuthentificated()) {
				throw new NetworkUnavailableException("connection is not authentificated!");
			}

			/**
			 * 判断本地网络是否可用，若不可用则停止任务
			 */
			if (!NetworkUtil.isConnect(service)) {
				throw new NetworkLocalUnavailableException();
			}
			
			boolean result = service.adapter.requestTopicUnread();
			if (!result) {
				// A false return becomes an exception carrying the adapter's error message, which
				// leads to the 10000 ms retry.
				throw new JimiaException(service.adapter.getErrorMessage());	
			}
			
			event.id = Event.SUCCESS;
		} catch (Exception e) {
			Logger.xmpp().e(TAG,  e);
			event.id = Event.ERROR;
			event.obj = e;
		}
		
		switch (event.id) {
		case Event.ERROR:
			Logger.jimi().w(TAG, "获取话题未读提醒失败，等待10000毫秒之后重试");
			service.startRequestTopicRemind(10000);
			break;
		case Event.SUCCESS:
			Logger.jimi().d(TAG, "获取话题未读提醒成功，开启下次定时任务。");
			service.startRequestTopicRemind(60000);
			break;
		default:
			break;
		}
	}
}
