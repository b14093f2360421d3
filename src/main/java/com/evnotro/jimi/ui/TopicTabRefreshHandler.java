/*
 * Handler that TopicSegmentActivity's load tasks message. arg1 picks the tab's list view and what
 * picks the action: 100 completes load-more with page arg2 and a Boolean obj as the more flag, 101
 * resets load-more, and 102 ends the refresh.
 */
package com.evnotro.jimi.ui;

import android.os.Handler;
import android.os.Message;

final class TopicTabRefreshHandler extends Handler {
	
	private TopicSegmentActivity activity;
	
	TopicTabRefreshHandler(TopicSegmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		int tab;
		switch (msg.what) {
		case 100:
			tab = msg.arg1; // 加载更多完成
			int pageId = msg.arg2;
			boolean more = (Boolean) msg.obj;
			activity.listViews[tab].onLoadMoreComplete(pageId, more);
			break;
		case 101:
			tab = msg.arg1; // 加载更多失败，重置点击监听器
			activity.listViews[tab].resetReadyToLoadMore();
			break;
		case 102:
			tab = msg.arg1; // 下拉刷新完成
			activity.listViews[tab].onRefreshComplete();
			break;
		}
	}
}
