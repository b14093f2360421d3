/*
 * Bound to one message at creation; a click passes that message's JID to the adapter's
 * portraitClickListener, and nothing happens when the listener is unset.
 */
package com.evnotro.jimi.ui.adapters;

import android.view.View;
import android.view.View.OnClickListener;

import com.evnotro.jimia.models.Message;

final class MUMessageClickListener implements OnClickListener {
	private MUChatMsgAdapter adapter;
	private Message message;

	MUMessageClickListener(MUChatMsgAdapter adapter, Message message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		if(adapter.portraitClickListener != null){
			adapter.portraitClickListener.onPortraitClick(v, message.getJId());
		}
	}
}
