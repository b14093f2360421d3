/*
 * Handler on JimiImService's background looper; the Runnables the service posts here run on that
 * thread, bypassing handleMessage.
 */
package com.evnotro.jimi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * JimiImService后台线程的Handler，用于异步执行后台任务
 *
 */
final class JimiImHandler extends Handler {
	
	private JimiImService service;
	
	public JimiImHandler(JimiImService service, Looper looper){
		super(looper);
		this.service = service;
	}
	
	@Override
	public final void handleMessage(Message msg){
	}

}
