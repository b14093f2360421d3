package com.evnotro.jimi.ui;

import android.content.Intent;
import android.view.View;

/**
 * The header's leader name: creates a topic in the circle, as the title button does once the
 * user is in it.
 */
final class CreateTopicClickListener implements View.OnClickListener {

	private CircleInfoActivity activity;

	CreateTopicClickListener(CircleInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.circle.isJoined()) {
			Intent intent = new Intent(activity, TopicCreateActivity.class);
			intent.putExtra("circle_id", activity.circle.getId());
			activity.startActivity(intent);
		}
	}
}
