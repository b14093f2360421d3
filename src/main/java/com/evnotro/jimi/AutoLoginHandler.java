/*
 * Handler tied to the Looper passed in that keeps the auto-login service; Runnables posted through
 * it run on that Looper's thread.
 */
package com.evnotro.jimi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 自动登录服务的Handler
 *
 */
final class AutoLoginHandler extends Handler {
	
    private AutoLoginService service;
	
	public AutoLoginHandler(AutoLoginService service, Looper looper){
		super(looper);
        this.service = service;
	}
	
	@Override
	public final void handleMessage(Message msg){
	}

}
