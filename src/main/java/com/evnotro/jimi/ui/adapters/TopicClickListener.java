/*
 * Bound to one cursor position; a click reports the view and that position to the adapter's
 * TopicListListener, if one is set.
 */
package com.evnotro.jimi.ui.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class TopicClickListener implements OnClickListener {
	private TopicListAdapter adapter;
	private int position;
	TopicClickListener(TopicListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		if(adapter.listener != null) {
			adapter.listener.onTopicClick(v, position);
		}
	}
}
