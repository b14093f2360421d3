/*
 * Bound to a topic creator's JID at bind time; a click passes that JID to the adapter's
 * listener.onPortraitClick and is ignored when no listener is set.
 */
package com.evnotro.jimi.ui.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class TopicPortraitClickListener implements OnClickListener {
	private TopicListAdapter adapter;
	private String jid;
	
	TopicPortraitClickListener(TopicListAdapter adapter, String jid){
		this.adapter = adapter;
		this.jid = jid;
	}

	@Override
	public void onClick(View v) {
		if(adapter.listener != null){
			adapter.listener.onPortraitClick(v, jid);
		}
	}
}
