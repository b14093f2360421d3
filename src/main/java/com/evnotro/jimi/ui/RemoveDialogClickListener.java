/*
 * Dialog button handler that only removes dialog 3, the same id PasswordDialogListener removes
 * after handling a password.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

final class RemoveDialogClickListener implements DialogInterface.OnClickListener
{
	private SettingsActivity activity;

	RemoveDialogClickListener(SettingsActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.removeDialog(3);
	}
}
