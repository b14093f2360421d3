/*
 * Forwards a click to the adapter's portraitClickListener with the JID of adapter.currentContact;
 * the click does nothing when no listener is set.
 */
package com.evnotro.jimi.ui.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class ChatPeerClickListener implements OnClickListener {
	private ChatMsgAdapter adapter;

	ChatPeerClickListener(ChatMsgAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if(adapter.portraitClickListener != null){
			adapter.portraitClickListener.onPortraitClick(v, adapter.currentContact.getJId());
		}
	}
}
