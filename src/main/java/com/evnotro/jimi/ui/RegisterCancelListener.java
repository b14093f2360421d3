/*
 * Cancel callback for a RegisterActivity dialog; its onCancel body is empty, so cancelling starts
 * no further work.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

final class RegisterCancelListener implements DialogInterface.OnCancelListener {
	
	private RegisterActivity activity;
	
	RegisterCancelListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
