/*
 * Caches the views of one topic list item. TopicListAdapter.newView finds them once and stores the
 * holder as the view's tag, so bindView can refill them without lookups.
 */
package com.evnotro.jimi.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotro.jimi.ui.widget.AsyncImageView;

final class TopicViewHolder {
	private TopicListAdapter adapter;
	View root;
	TextView nameView;
	AsyncImageView avatar;
	TextView timeView;
	TextView introView;
	AsyncImageView thumbnail;
	TextView userCountView;
	TextView distanceView;
	TextView unreadCountView;
	ImageView unreadBadge;
	
	TopicViewHolder(TopicListAdapter adapter) {
		this.adapter = adapter;
	}
}
