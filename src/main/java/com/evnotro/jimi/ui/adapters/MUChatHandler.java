/*
 * Handles messages on the Looper of the thread that created it; what 0 makes the adapter call
 * notifyDataSetChanged, and other codes are ignored.
 */
package com.evnotro.jimi.ui.adapters;

import android.os.Handler;
import android.os.Message;

final class MUChatHandler extends Handler {
	
	private MUChatMsgAdapter adapter;

	MUChatHandler(MUChatMsgAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
