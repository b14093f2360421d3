/*
 * Starts the auto-login service when the device finishes booting. The intent naming the service
 * component is built once in a static block, and onReceive starts that service only for the
 * boot-completed action.
 */
package com.evnotro.jimi.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evnotro.jimi.utils.Logger;

public class BootLoadReceiver extends BroadcastReceiver {
	public static final String TAG = "BootLoadReceiver";

	private static final Intent autoLoginIntent = new Intent(); // 自动登录

	static {
		autoLoginIntent.setComponent(new ComponentName("com.evnotro.jimi",
				"com.evnotro.jimi.AutoLoginService"));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action falls through without effect, so only the boot broadcast starts the
		// service.
		if (!TextUtils.isEmpty(action) && Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// 开机启动几米
			Logger.jimi().d(TAG, "======开机，准备启动几米====");
			context.startService(autoLoginIntent);
		}
	}
}
