package com.evnotro.jimi.ui;

import android.content.DialogInterface;

/**
 * "Cancel" in the quit dialog: stays in the circle.
 */
final class QuitCircleCancelListener implements DialogInterface.OnClickListener {

	private CircleInfoActivity activity;

	QuitCircleCancelListener(CircleInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
