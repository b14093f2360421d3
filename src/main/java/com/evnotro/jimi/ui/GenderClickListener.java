/*
 * Dialog click callback for RegisterActivity: any button press, whatever its index, just cancels
 * the dialog.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

final class GenderClickListener implements DialogInterface.OnClickListener {
	
	private RegisterActivity activity;
	
	GenderClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
