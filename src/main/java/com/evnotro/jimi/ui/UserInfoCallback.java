package com.evnotro.jimi.ui;

import com.evnotro.jimia.models.Event;

/**
 * Hands the results of UserInfoActivity's requests back to it, with the request's code: the page
 * asked for, or the reason reported.
 */
final class UserInfoCallback {

	private UserInfoActivity activity;

	UserInfoCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	void onTopicListResult(Event result, int page) {
		activity.onTopicListResult(result, page);
	}

	void onReportResult(Event result, int type) {
		activity.onReportResult(result, type);
	}
}
