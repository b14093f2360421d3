package com.evnotro.jimi.viewimage;

import android.view.View;

/**
 * The title bar's button of ViewImage: saves the image shown, unless a save is running.
 */
final class TitleButtonListener implements View.OnClickListener {

	private final ViewImage activity;

	TitleButtonListener(ViewImage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.loading) {
			activity.saveImage();
		}
	}
}
