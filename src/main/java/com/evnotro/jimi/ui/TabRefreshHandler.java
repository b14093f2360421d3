/*
 * Finishes list loading for the tab index given in arg1: 100 ends a load-more, 101 resets after a
 * failed load-more, and 102 ends a refresh.
 */
package com.evnotro.jimi.ui;

import android.os.Handler;
import android.os.Message;

final class TabRefreshHandler extends Handler
{
	private MyJimiActivity activity;

	TabRefreshHandler(MyJimiActivity parent)
	{
		this.activity = parent;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 100:
				int tab = msg.arg1;
				int loadMoreSize = msg.arg2;
				// msg.obj must hold a Boolean, since null would throw on unboxing; arg2 is passed
				// on as the load-more size.
				boolean timestamp = (Boolean) msg.obj;

				activity.topicListViews[tab].onLoadMoreComplete(loadMoreSize, timestamp);
				break;

			case 101:
				int failedTab = msg.arg1;

				activity.topicListViews[failedTab].resetReadyToLoadMore();
				break;

			case 102:
				int refreshTab = msg.arg1;

				activity.topicListViews[refreshTab].onRefreshComplete();
				break;
		}
	}
}
