/*
 * Holds the avatar, name, time, intro, distance and badge views of one list item, together with
 * the DiscoverAdapter it was created for.
 */
package com.evnotro.jimi.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.evnotro.jimi.ui.widget.AsyncImageView;

final class DiscoverViewHolder {
	private DiscoverAdapter adapter;
	AsyncImageView avatar;
    TextView nameView;
	TextView timeView;
	TextView introView;
	TextView distanceView;
	ImageView badge;
	
	DiscoverViewHolder(DiscoverAdapter adapter) {
		this.adapter = adapter;
	}
}
