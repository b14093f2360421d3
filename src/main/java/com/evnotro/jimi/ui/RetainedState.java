package com.evnotro.jimi.ui;

import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.Response;

/**
 * What WeiboBindActivity keeps across a configuration change: the task that hands Weibo's
 * redirect with the code on to the server, and the activity that gets its result (none while
 * the activity is being recreated).
 */
final class RetainedState {

	private WeiboBindActivity activity;
	private BindTask task;

	void setActivity(WeiboBindActivity activity) {
		this.activity = activity;
	}

	boolean isRunning() {
		return task != null;
	}

	/**
	 * Sends the redirect URL of the activity's type to the server: a sign-in (0), a bind of the
	 * account (1) or a share of the topic (2). A second code while one is on its way is dropped.
	 */
	void start(WeiboBindActivity activity, String url) {
		if (task == null) {
			this.activity = activity;
			String account = activity.authType == 1 ? activity.extractUsername(activity.boundJid)
					: activity.authType == 2 ? activity.topic.getRoomId() : null;
			task = new BindTask(JimiUtils.getJimiApi(activity), activity.authType, account);
			task.execute(url);
		}
	}

	/** Drops the running task, if any. */
	void reset() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}

	/** The result: id 0 with the reply, or -1 with the exception. */
	final class BindTask extends AsyncTask<String, Void, Event> {
		private final JimiApi api;
		private final int type;
		private final String account;

		BindTask(JimiApi api, int type, String account) {
			this.api = api;
			this.type = type;
			this.account = account;
		}

		@Override
		protected Event doInBackground(String... urls) {
			Event event = new Event();
			try {
				if (type == 0) {
					event.obj = api.getAuthoriseInfo(urls[0]);
				} else {
					Response reply = type == 1 ? api.bindWeibo(urls[0], account)
							: api.publishTopic(urls[0], account);
					if (reply.getType() == -1) {
						throw new JimiaException(reply.getResult());
					}
					event.obj = reply;
				}
				event.id = Event.SUCCESS;
			} catch (Exception e) {
				Logger.jimi().e("WeiboBindActivity", e.getMessage(), e);
				event.id = Event.ERROR;
				event.obj = e;
			}
			return event;
		}

		@Override
		protected void onPostExecute(Event event) {
			if (activity != null && task == this) {
				if (type == 0) {
					WeiboBindActivity.onLoginResult(activity, event);
				} else {
					WeiboBindActivity.onAuthResult(activity, event);
				}
			}
		}
	}
}
