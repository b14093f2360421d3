/*
 * Binder callback for pushed topic unread counts. It clamps negative counts to zero and
 * rebroadcasts them. It notifies the user when either count rose, and it stores the counts on the
 * service for the next comparison.
 */
package com.evnotro.jimi;

import android.content.Intent;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.ITopicRemindListener;

final class TopicRemindListener extends ITopicRemindListener.Stub {

	private static final String TAG = "JimiImService";

	private JimiImService service;
	
	TopicRemindListener(JimiImService service) {
		super();
		this.service = service;
	}
	
	@Override
	public final void onTopicRemind(int total, int founderUnread, int partnerUnread) {

		if (founderUnread < 0) {
			founderUnread = 0;
		}

		if (partnerUnread < 0) {
			partnerUnread = 0;
		}

		if (total < 0) {
			// A negative total is rebuilt from the clamped parts, so total -1, founder 2 and
			// partner -3 give partner 0 and total 2.
			total = founderUnread + partnerUnread;
		}
		
		Logger.jimi().i(TAG, "收到话题未读推送：" + "founder=" + founderUnread + " partner:" + partnerUnread + " total:" + total);
		
		Intent intent = new Intent("action.jimi.receive.topic.unread.remind");
		intent.putExtra("total_unread", total);
		intent.putExtra("founder_unread", founderUnread);
		intent.putExtra("partner_unread", partnerUnread);
		service.sendBroadcast(intent);
		
		if (service.myTopicFounderUnread < founderUnread
				|| service.myTopicPartnerUnread < partnerUnread) {
			// A notification is sent when the app is in the background, the screen is off, or the
			// app interface is not shown.
			if (service.runInBack || !service.inAppSoundNotify || !service.inAppInterface) {
				service.sendNotification(founderUnread, partnerUnread);
			}
		}
		
		// The counts are stored after the comparison, so the next push is measured against them.
		// JimiActionReceiver lowers them when topics are cleared.
		service.myTopicFounderUnread = founderUnread;
		service.myTopicPartnerUnread = partnerUnread;
	}
}
