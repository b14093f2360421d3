/*
 * Runs on the Looper of the thread that created it; what 0, which the contact runnables post,
 * makes the topic adapter call notifyDataSetChanged.
 */
package com.evnotro.jimi.ui.adapters;

import android.os.Handler;
import android.os.Message;

final class TopicHandler extends Handler {
	
	private TopicListAdapter adapter;

	TopicHandler(TopicListAdapter adapter){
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
