package com.evnotro.jimi.ui;

import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Event;

/**
 * Loads the pages of MyWeiboActivity, one at a time: "all" the Weibo user's posts or the
 * "original" ones. The result goes to handleWeiboResult: id 0 with the WeiboPage, or -1 with
 * the exception.
 */
final class LoadController {

	private final MyWeiboActivity activity;
	private WeiboPageTask task;

	LoadController(MyWeiboActivity activity) {
		this.activity = activity;
	}

	/** Ignored while a page is loading. */
	void load(String type) {
		if (task == null) {
			task = new WeiboPageTask(type);
			task.execute(activity.uid);
		}
	}

	/** The page has been handled; the next one may load. */
	void complete() {
		task = null;
	}

	/** Drops the page on its way. */
	void cancel() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}

	final class WeiboPageTask extends AsyncTask<String, Void, Event> {
		private final String type;

		WeiboPageTask(String type) {
			this.type = type;
		}

		@Override
		protected Event doInBackground(String... uid) {
			Event event = new Event();
			try {
				event.obj = JimiUtils.getJimiApi(activity).getWeiboPage(uid[0],
						"original".equals(type));
				event.id = Event.SUCCESS;
			} catch (Exception e) {
				Logger.jimi().e("MyWeiboActivity", e.getMessage(), e);
				event.id = Event.ERROR;
				event.obj = e;
			}
			return event;
		}

		@Override
		protected void onPostExecute(Event event) {
			if (task == this) {
				activity.handleWeiboResult(type, event);
			}
		}
	}
}
