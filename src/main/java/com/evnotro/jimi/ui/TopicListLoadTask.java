/*
 * Loads one page of topics for a MyJimiActivity tab off the UI thread. doInBackground takes tab
 * index, city and page. It picks list type F for tab 0 and P for tab 1, calls getTopicList, and
 * stores the result or the exception in one reused Event. onPostExecute, on the UI thread, passes
 * the list and more flag to a TopicListUpdateRunnable on the executor, or shows a toast and sends
 * 101. In both cases it then sends 102 to end the pull-to-refresh.
 */
package com.evnotro.jimi.ui;

import android.os.AsyncTask;
import android.os.Message;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.TopicList;

import java.util.List;

final class TopicListLoadTask extends AsyncTask<Object, Void, Event> {

	private JimiApi api;
	private Event event;
	private MyJimiActivity context;
	final MyJimiActivity activity;
	/**
	 * fetchTopicList writes these on the worker thread and onPostExecute reads them; if params are
	 * short or the first cast fails, tabIndex keeps its default 0, so tab 0 receives messages 101
	 * and 102.
	 */
	int tabIndex, page;
	String listType;

	public TopicListLoadTask(MyJimiActivity activity, MyJimiActivity context) {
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
			if (page == 0)
				activity.topicListViews[tabIndex].setEmptyHint(topicList.getCount() == 0);

			List list = topicList.getTopicList();
			boolean more = topicList.hasMore();
			activity.executor.execute(new TopicListUpdateRunnable(this, list, more));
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

	private Event fetchTopicList(Object... params) {
		try {
			if (params.length < 3)
				throw new JimiaException("FetchTopicListTask params.length<3");
			tabIndex = (Integer) params[0];		// current tab index
			switch (tabIndex) {
			case 0:
				listType = "F";
				break;
			case 1:
				listType = "P";
				break;
			default:
				listType = "F";
				break;
			}
			String city = (String) params[1];
			page = (Integer) params[2];

			TopicList result = api.getTopicList(city, listType, page);
			event.id = Event.SUCCESS;
			event.obj = result;
		} catch (Exception e) {
			Logger.jimi().e("MyJimiActivity", e.getMessage(), e);
			event.id = Event.ERROR;
			event.obj = e;
		}
		return event;
	}
}
