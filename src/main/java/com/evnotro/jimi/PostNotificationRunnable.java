/*
 * Carries a prepared title, text and intent to the handler's thread. There it calls
 * JimiImService.showNotification with the service reached through the task that created it.
 */
package com.evnotro.jimi;

import android.content.Intent;

final class PostNotificationRunnable implements Runnable {

	private CharSequence title;
	private CharSequence text;
	private Intent intent;
	private NotifyPrivateMessageTask task;
	
	PostNotificationRunnable(NotifyPrivateMessageTask task, CharSequence title, CharSequence text, Intent intent) {
		this.task = task;
		this.title = title;
		this.text = text;
		this.intent = intent;
	}

	@Override
	public final void run() {
		JimiImService.showNotification(task.service, title, text, intent);
	}
	
}
