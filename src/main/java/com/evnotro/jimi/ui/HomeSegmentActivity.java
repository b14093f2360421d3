/*
 * Main screen with three tabs in a SegmentedHost: a topic list, a new-topic button and the
 * discover list. Each tab gets an inflated SegmentBarItem as its indicator and an intent as its
 * content. Tab clicks go to HomeTabClickListener.
 */
package com.evnotro.jimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.SegmentedHost;
import com.evnotro.jimi.ui.widget.itemview.SegmentBarItem;

/**
 * 主页面，标签页：话题、新话题、发现
 * 
 */
public class HomeSegmentActivity extends BaseSegmentActivity {

	/**
	 * Hides the base class's field of the same name; both refer to the same host once
	 * getSegmentedHost returns.
	 */
	private SegmentedHost segmentedHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before getSegmentedHost so the base binds this layout's host instead of
		// inflating its default layout.
		setContentView(R.layout.home_segmented_host);
		segmentedHost = getSegmentedHost();

		// add tabs
		LayoutInflater inflater = getLayoutInflater();
		SegmentBarItem topic = (SegmentBarItem) inflater.inflate(
				R.layout.jm_home_check_ok, null);
		topic.setTitle(getString(R.string.home_tab_topic));
		segmentedHost.addTab(segmentedHost.newTabSpec("topic")
				.setIndicator(topic).setContent(
						new Intent(this, TopicSegmentActivity.class)));

		SegmentBarItem newTopicButton = (SegmentBarItem) inflater.inflate(
				R.layout.jm_add_button, null);
		// A non-checkable button tab whose content is an empty Intent; what a click on it does is
		// left to HomeTabClickListener.
		newTopicButton.setCheckable(false);
		segmentedHost.addTab(segmentedHost.newTabSpec("new_topic")
				.setIndicator(newTopicButton).setContent(new Intent()));

		SegmentBarItem discover = (SegmentBarItem) inflater.inflate(
				R.layout.jm_home_check_ok, null);
		discover.setTitle(getString(R.string.home_tab_discover));
		segmentedHost.addTab(segmentedHost.newTabSpec("discover").setIndicator(
				discover).setContent(new Intent(this, DiscoverActivity.class)));

		// set tab listener
		segmentedHost.setOnTabClickListener(new HomeTabClickListener(this));
	}
}
