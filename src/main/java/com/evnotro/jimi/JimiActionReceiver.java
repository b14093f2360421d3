/*
 * Turns app and system broadcasts into changes on JimiImService. Full exit kills the process. Half
 * exit and back-to-front flip runInBack and push a status. Screen on/off toggles inAppSoundNotify.
 * Network and reconnect actions make the adapter reconnect. Topic-clear lowers the stored unread
 * counts. It writes the service's package fields directly, and MessageNotifyTask and
 * TopicRemindListener read those same flags.
 */
package com.evnotro.jimi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NetworkUtil;

/**
 * Jimi广播动作接收器
 *
 */
final class JimiActionReceiver extends BroadcastReceiver {

	private static final String TAG = "JimiImService";

	/**
	 * Package-visible so that ReconnectTask can reach the service through this receiver.
	 */
	final JimiImService service;
	
	JimiActionReceiver(JimiImService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// Intents without an action are dropped, which also keeps the equals calls below from
		// running on null.
		if (TextUtils.isEmpty(action)) {
			return;
		}

		if (action.equals("action.jimi.full.exit")) {
			service.stopSelf();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (action.equals("action.jimi.half.exit")) {
			service.runInBack = true;
			try {
				// The adapter may be null here. A failure while changing status is only logged, so
				// the runInBack value set above stays in effect.
				if (service.adapter != null) {
					//切换到后台时更改状态
					service.adapter.getMUChatManager().changeStatus(300);
				}
			} catch (Exception e) {
				Logger.jimi().e(TAG, e);
			}
		} else if (action.equals("action.jimi.back.to.front")) {
			service.runInBack = false;
			try {
				if (service.adapter != null) {
					service.adapter.getMUChatManager().changeStatus(500);
				}
			} catch (Exception e) {
				Logger.jimi().e(TAG, e);
			}
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			service.inAppSoundNotify = true;
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			service.inAppSoundNotify = false;
		} else if (action.equals("action.reconnection.success")) {
			Logger.jimi().d(TAG, "重新连接成功，发送位置……");
			// onReceive runs on the main thread, so the login and the location resend go to the
			// service executor instead.
			service.executor.execute(new ReconnectTask(this));
		} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			Logger.jimi().i(TAG, "接收到WIFI状态改变广播");
			// This reconnects only when the adapter is not connected and NetworkUtil reports a
			// network.
			if (!service.adapter.isConnected() && NetworkUtil.isConnect(service)) {
				Logger.jimi().d(TAG, "WIFI连接，重新连接服务器……");
				service.adapter.reconnect();
			}
		} else if (action.equals("action.reconnection.ing")) {
			Logger.jimi().i(TAG, "用户主动请求重连");
			// A user request reconnects without checking the connection or network state first.
			service.adapter.reconnect();
		} else if (action.equals("action.topic.clear.unread")) {
			int founderUnread = intent.getIntExtra("founder_unread", 0);
			int partnerUnread = intent.getIntExtra("partner_unread", 0);
			// The cleared counts are subtracted from the stored totals, for example founder 5
			// minus cleared 2 leaves 3. Missing extras default to 0 and leave the totals
			// unchanged.
			service.myTopicFounderUnread -= founderUnread;
			service.myTopicPartnerUnread -= partnerUnread;
		}
	}
}
