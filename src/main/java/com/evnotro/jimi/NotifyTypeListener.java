/*
 * Keeps JimiImService.messageNotifyType in step with the msg_notify_type preference, which
 * MessageNotifyTask reads. Changes to other keys are ignored.
 */
package com.evnotro.jimi;

import android.content.SharedPreferences;

import com.evnotro.jimi.utils.Logger;

final class NotifyTypeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = "JimiImService";

	private JimiImService service;

	NotifyTypeListener(JimiImService service) {
		this.service = service;
	}

	@Override
	public final void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if ("msg_notify_type".equals(key)) {
			// This falls back to 0 when the key has no value. A value of 2 stops foreground alerts
			// in MessageNotifyTask.
			service.messageNotifyType = sharedPreferences.getInt(
					"msg_notify_type",
					0);

			Logger.jimi().d(TAG, "修改提醒方式：" + service.messageNotifyType);
		}
	}
}
