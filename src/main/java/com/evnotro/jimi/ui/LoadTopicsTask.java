package com.evnotro.jimi.ui;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.evnotro.jimi.utils.GeoUtils;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.models.TopicList;

/**
 * One page of a user's topics (parameters: the user's JID and the page), each with its distance
 * from here; the result goes to the screen's callback.
 */
final class LoadTopicsTask extends AsyncTask<Object, Void, Event> {

	private Context context;
	private UserInfoActivity activity;
	private int page;

	LoadTopicsTask(Context context, UserInfoActivity activity) {
		this.context = context.getApplicationContext();
		this.activity = activity;
	}

	@Override
	protected Event doInBackground(Object... params) {
		page = (Integer) params[1];
		Event event = new Event();
		try {
			TopicList list = JimiUtils.getJimiApi(context).getUserTopics((String) params[0], page);
			Location location = GeoUtils.getBestLastGeolocation(context);
			for (Object topic : list.getTopicList()) {
				if (location != null)
					((Topic) topic).calDistance(location);
			}
			event.id = Event.SUCCESS;
			event.obj = list;
		} catch (Exception e) {
			event.id = Event.ERROR;
			event.obj = e;
		}
		return event;
	}

	@Override
	protected void onPostExecute(Event result) {
		activity.callback.onTopicListResult(result, page);
	}
}
