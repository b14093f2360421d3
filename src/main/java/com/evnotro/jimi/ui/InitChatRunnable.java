package com.evnotro.jimi.ui;

import android.content.Context;

final class InitChatRunnable implements Runnable {
	
	private PrivateChatActivity activity;
	
	InitChatRunnable(PrivateChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The progress dialog shows before the bind is requested; BIND_AUTO_CREATE starts the
		// service if needed.
		activity.showProgressDialog();
		activity.bindService(PrivateChatActivity.imServiceIntent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
	}
}
