/*
 * Every public call goes through start, which cancels the previous CircleTask before launching a
 * new one; a cancelled AsyncTask skips onPostExecute, so only the latest request can deliver. The
 * task keeps the request kind and page. onPreExecute shows progress for join and quit but not for
 * page loads. doInBackground turns every outcome into an Event, and onPostExecute routes it by
 * kind to the activity's circle, join or quit handler on the main thread.
 */
package com.evnotro.jimi.ui;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.evnotro.jimi.utils.GeoUtils;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Circle;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.Response;
import com.evnotro.jimia.models.Topic;

/**
 * The circle screen's requests, one at a time: a page of the circle with its topics, joining and
 * quitting it. Each result goes back to CircleInfoActivity as an Event: id 0 with the reply,
 * -1 with the error.
 */
final class TopicLoader {

	/**
	 * Request kinds: any value other than LOAD or JOIN is treated as a quit, both in
	 * doInBackground and in onPostExecute.
	 */
	private static final int LOAD = 0, JOIN = 1, QUIT = 2;

	private CircleInfoActivity activity;
	private CircleTask task;

	TopicLoader(CircleInfoActivity activity) {
		this.activity = activity;
	}

	void load(Context context, int page, String circleId) {
		start(context, LOAD, circleId, page);
	}

	void join(Context context, String circleId) {
		start(context, JOIN, circleId, 0);
	}

	void quit(Context context, String circleId) {
		start(context, QUIT, circleId, 0);
	}

	/** Stops the request under way; its result is dropped. */
	void cancel() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}

	private void start(Context context, int request, String circleId, int page) {
		cancel();
		task = new CircleTask(context, request, page);
		task.execute(circleId);
	}

	private class CircleTask extends AsyncTask<String, Void, Event> {

		private final Context context;
		private final int request, page;

		CircleTask(Context context, int request, int page) {
			this.context = context;
			this.request = request;
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			if (request != LOAD) {
				activity.showProgress();
			}
		}

		@Override
		protected Event doInBackground(String... params) {
			Event event = new Event();
			JimiApi api = JimiUtils.getJimiApi(context);
			try {
				if (request == LOAD) {
					Circle circle = api.getCircle(params[0], page);
					// Distances are filled in only when a last known location exists; otherwise
					// the topics keep whatever distance they came with.
					Location location = GeoUtils.getBestLastGeolocation(context);
					for (Topic topic : circle.getTopics()) {
						if (location != null)
							topic.calDistance(location);
					}
					event.obj = circle;
				} else {
					Response response = request == JOIN ? api.joinCircle(params[0]) : api
							.quitCircle(params[0]);
					// A type -1 reply is a refusal: throwing it lets the catch below turn it into
					// an ERROR event carrying the server's result code.
					if (response.getType() == -1) {
						throw new JimiaException("circle refused", response.getResult());
					}
					event.obj = response;
				}
				event.id = Event.SUCCESS;
			} catch (Exception e) {
				event.id = Event.ERROR;
				event.obj = e;
			}
			return event;
		}

		@Override
		protected void onPostExecute(Event event) {
			switch (request) {
			case LOAD:
				activity.handleCircleResult(event);
				break;
			case JOIN:
				activity.handleJoinResult(event);
				break;
			default:
				activity.handleQuitResult(event);
				break;
			}
		}
	}
}
