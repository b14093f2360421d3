/*
 * Holds the name, avatar, time and intro views found for one list item.
 */
package com.evnotro.jimi.ui.adapters;

import android.widget.TextView;

import com.evnotro.jimi.ui.widget.AsyncImageView;

final class ChatViewHolder {

	TextView nameView;
	AsyncImageView avatar;
	TextView timeView;
	TextView introView;
	
}
