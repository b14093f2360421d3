package com.evnotro.jimi.ui.adapter;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.Circle;
import com.evnotro.jimia.models.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a circle (the activity's extra "circle"): the large image of each of its topics,
 * titled with the topic's text. They are fetched from the server when the adapter is made.
 */
public class PhotoPagerAdapter extends FragmentPagerAdapter {

	private final List<Topic> topics = new ArrayList<Topic>();

	public PhotoPagerAdapter(FragmentActivity activity, FragmentManager fm) {
		super(fm);
		Circle circle = (Circle) activity.getIntent().getParcelableExtra("circle");
		if (circle != null) {
			new PhotoLoadTask(activity).execute(circle.getId());
		}
	}

	@Override
	public Fragment getItem(int position) {
		return ImagePageFragment.newInstance(0, topics.get(position).getLargeImage());
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return topics.get(position).getIntro();
	}

	/** Every page of the circle's topics, newest first. */
	private class PhotoLoadTask extends AsyncTask<String, Void, List<Topic>> {

		private final JimiApi api;

		PhotoLoadTask(FragmentActivity activity) {
			api = JimiUtils.getJimiApi(activity);
		}

		@Override
		protected List<Topic> doInBackground(String... params) {
			List<Topic> list = new ArrayList<Topic>();
			try {
				Circle page;
				int number = 0;
				do {
					page = api.getCircle(params[0], number++);
					list.addAll(page.getTopics());
				} while (page.isMore());
			} catch (Exception e) {
				Logger.jimi().e("PhotoPagerAdapter", e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			topics.addAll(result);
			notifyDataSetChanged();
		}
	}
}
