/*
 * Cancel listener for a settings dialog whose onCancel takes no action, so a cancel has no side
 * effect here.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	private SettingsActivity activity;

	DialogCancelListener(SettingsActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
	}
}
