/*
 * Tapping OK sends the quit request for the current circle through the activity's topicLoader.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

/**
 * "OK" in the quit dialog: quits the circle.
 */
final class QuitCircleOkListener implements DialogInterface.OnClickListener {

	private CircleInfoActivity activity;

	QuitCircleOkListener(CircleInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// circle must be set before OK is tapped; the activity serves as the request's Context.
		activity.topicLoader.quit(activity, activity.circle.getId());
	}
}
