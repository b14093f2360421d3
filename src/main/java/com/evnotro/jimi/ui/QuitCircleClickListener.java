package com.evnotro.jimi.ui;

import android.view.View;

/**
 * The header's quit button: asks first (dialog 3).
 */
final class QuitCircleClickListener implements View.OnClickListener {

	private CircleInfoActivity activity;

	QuitCircleClickListener(CircleInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(3);
	}
}
