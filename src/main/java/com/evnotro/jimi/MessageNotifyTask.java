/*
 * Decides how to alert the user about one received message, using the runInBack,
 * messageNotifyType, inAppSoundNotify and inAppInterface flags held on JimiImService.
 */
package com.evnotro.jimi;

import com.evnotro.jimia.models.Message;

/**
 * 处理消息提醒逻辑的任务
 *
 */
final class MessageNotifyTask implements Runnable {

	/**
	 * 该任务所对应的服务
	 */
	private JimiImService service;

	/**
	 * 接收到的消息
	 */
	Message message;

	/**
	 * 该任务对应的发送者用户名
	 */
	String contactId;
	/**
	 * 接收到的消息是否来自群聊
	 */
	boolean fromGroup;

	/**
	 * Only the service is set here. message, contactId and fromGroup are package fields the caller
	 * must assign before run.
	 */
	MessageNotifyTask(JimiImService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		/**
		 * 在后台，通知栏提醒
		 */
		if (service.runInBack) {
			JimiImService.showMessageNotification(service, contactId, message);
		} else if (service.messageNotifyType != 2 && (!fromGroup || !service.inAppSoundNotify)) {
			/**
			 * 在前台：提醒方式为2，或群聊消息且亮屏时，不做提醒
			 */
			if (!fromGroup && !service.inAppInterface) {
				/** 
				 * 不在界面中，通知栏提醒
				 */
				JimiImService.showMessageNotification(service, contactId, message);
			} else {
				// Reached for group messages, or for private messages while the app interface is
				// shown. The flags are read at run time, so changes made after the task was queued
				// still apply.
				JimiImService.handleInForeground(service);
			}
		}
	}
}
