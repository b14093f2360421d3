package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.widget.SegmentedBar;

/**
 * The segments of MyWeiboActivity: 0 loads all the posts, 1 the original ones.
 */
final class SegmentCheckedListener implements SegmentedBar.OnSegmentCheckedListener {

	private final MyWeiboActivity activity;

	SegmentCheckedListener(MyWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSegmentChecked(int index) {
		activity.showLoadingDialog();
		activity.loadController.load(index == 0 ? "all" : "original");
	}
}
