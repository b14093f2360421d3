/*
 * Runs one topic page request for a TopicSegmentActivity tab on a worker thread. fetchTopicList
 * parses the positional params, maps the tab to a list type, calls getTopicList with location and
 * city, and keeps the result or exception in one reused Event. onPostExecute queues a
 * TopicListUpdateTask with the topics and more flag, or shows a toast and sends 101. Either way it
 * then sends 102.
 */
package com.evnotro.jimi.ui;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.TopicList;

import java.util.List;

/**
 * Loads one page of topics for a tab of TopicSegmentActivity and reports back through
 * handler.
 */
final class TopicSegmentLoadTask extends AsyncTask<Object, Void, Event> {

	private JimiApi api;
	private Event event;
	private TopicSegmentActivity context;
	final TopicSegmentActivity activity;
	int tabIndex, page;
	String listType;

	public TopicSegmentLoadTask(TopicSegmentActivity activity, TopicSegmentActivity context) {
		this.activity = activity;
		this.context = context;
		this.api = JimiUtils.getJimiApi(this.context);
		this.event = new Event();
	}

	@Override
	protected final Event doInBackground(Object... params) {
		return fetchTopicList(params);
	}

	@Override
	protected final void onPostExecute(Event result) {
		switch (result.id) {
		case Event.SUCCESS:
			TopicList topicList = (TopicList) result.obj;
			// Only the first page decides the empty hint: page 0 with a count of 0 shows it, page
			// 0 with topics hides it, and later pages leave it as is.
			if (page == 0)
				activity.listViews[tabIndex].setEmptyHint(topicList.getCount() == 0);

			List list = topicList.getTopicList();
			boolean more = topicList.hasMore();
			activity.executor.execute(new TopicListUpdateTask(this, list, more));
			break;
		case Event.ERROR:
		default:
			//显示查询帖子失败的信息
			NotificationUtils.ToastReasonForMsg(context, activity.getString(R.string.jimi_query_topic_failed));
			activity.handler.sendMessage(Message.obtain(activity.handler, 101, tabIndex, 0));	// 加载更多重置点击监听器
			break;
		}
		activity.handler.sendMessage(Message.obtain(activity.handler, 102, tabIndex, 0));	// 下拉刷新完成
	}

	/**
	 * 返回消息格式：error，topic list 参数格式：tab id，page id，latitude，longitude，city
	 */
	private Event fetchTopicList(Object... params) {
		try {
			int size = params.length;
			// Fewer than four params becomes an ERROR event through the catch below, and tabIndex
			// stays at its default 0.
			if (size < 4)
				throw new JimiaException("FetchTopicListTask params.length<5");
			tabIndex = (Integer) params[0];		// current tab index
			switch (tabIndex) {
			case TopicSegmentActivity.TOPIC_TAB_NEARBY:
				listType = "nearby";
				break;
			case TopicSegmentActivity.TOPIC_TAB_RECENT:
				listType = "recent";
				break;
			case TopicSegmentActivity.TOPIC_TAB_HOT:
				listType = "hot";
				break;
			// Any tab outside the three constants falls back to the recent list.
			default:
				listType = "recent";
				break;
			}
			page = (Integer) params[1];	// page no.
			// The casts need boxed Double values; any other type throws ClassCastException, which
			// the catch turns into an ERROR event.
			double latitude = (Double) params[2];
			double longitude = (Double) params[3];
			String city = "";
			// City is read only when exactly five params are given; with four it stays empty, and
			// the request is still sent after the warning.
			if (size == 5) // 判断是否有city参数
				city = (String) params[4];
			if (TextUtils.isEmpty(city))
				Logger.http().w("TopicSegmentActivity", "The city is empty while fetch topic list!");

			TopicList result = api.getTopicList(listType, city, page, latitude, longitude);
			event.id = Event.SUCCESS;
			event.obj = result;
		} catch (Exception e) {
			Logger.jimi().e("TopicSegmentActivity", e.getMessage(), e);
			event.id = Event.ERROR;
			event.obj = e;
		}
		return event;
	}
}
