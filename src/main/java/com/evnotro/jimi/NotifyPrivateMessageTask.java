/*
 * Builds a private-message notification and posts it to the service handler for display. It looks
 * up the sender contact and formats a title containing the total unread count. It also builds a
 * "nickname:body" text and an intent that opens MainSegmentActivity. When the contact is missing,
 * only a warning is logged and nothing is shown.
 */
package com.evnotro.jimi;

import android.content.Intent;

import com.evnotro.jimi.ui.MainSegmentActivity;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Message;

final class NotifyPrivateMessageTask implements Runnable {

	private static final String TAG = "JimiImService";
	
	/**
	 * Package-visible so that PostNotificationRunnable can reach the service through this task.
	 */
	final JimiImService service;
	
	private String senderId;
	private Message message;
	
	NotifyPrivateMessageTask(JimiImService service, String senderId, Message message) {
		this.service = service;
		this.senderId = senderId;
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			Contact contact = service.findContact(senderId);
			if (contact == null) {
				Logger.jimi().w(TAG, "Force to get contact info error while sendNotification...");
			} else {
				int totalUnread = service.chatService.getTotalUnread();
				
				CharSequence title = service.getString(
						R.string.notification_private_message_title, totalUnread);
				CharSequence text = contact.getNickName() + ":"
						+ message.getBody();
				Intent intent = new Intent(service.getApplicationContext(), MainSegmentActivity.class);
				// NEW_TASK is needed to start an activity from a service context. CLEAR_TOP brings
				// an existing MainSegmentActivity forward by clearing the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setAction("action.jimi.receive.private.message");
				
				// Display is deferred to the handler's thread, and any exception during lookup or
				// formatting is only logged.
				service.handler.post(new PostNotificationRunnable(this, title, text, intent));
			}
		} catch (Exception e) {
			Logger.jimi().e(TAG, e);
		}
	}
	
}
