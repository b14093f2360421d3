/*
 * Supplies the ListView that the pull-to-refresh, load-more base class wraps, built as that base's
 * LoadMoreListView with this widget passed in.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView with a "load more" footer.
 */
public class PullToRefreshLoadMoreListView extends PullToRefreshLoadMoreBase<ListView> {

	public PullToRefreshLoadMoreListView(Context context) {
		super(context);
	}

	public PullToRefreshLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new PullToRefreshLoadMoreBase.LoadMoreListView(context, this);
		// Gives the list the platform's standard list id, so code that looks views up by
		// android.R.id.list finds it.
		listView.setId(android.R.id.list);
		return listView;
	}
}
