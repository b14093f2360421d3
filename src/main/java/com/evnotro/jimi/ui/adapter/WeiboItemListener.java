package com.evnotro.jimi.ui.adapter;

import android.view.View;

/**
 * Clicks in the rows of a WeiboListAdapter.
 */
public interface WeiboItemListener {

	/** A picture of the post at the adapter's position was clicked. */
	void onThumbnailClick(View view, int position);

	/** A link in a post's text was clicked. */
	void onTextClick(View textView, String url);
}
