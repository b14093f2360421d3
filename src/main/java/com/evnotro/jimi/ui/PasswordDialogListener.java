/*
 * Handles the confirm button of the settings password dialog. It validates the trimmed input and
 * shows the reason as a toast when it fails. Otherwise it shows the new password and may start an
 * update task.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.models.LocalUser.EditType;

final class PasswordDialogListener implements DialogInterface.OnClickListener
{
	private SettingsActivity activity;
	private EditText input;

	PasswordDialogListener(SettingsActivity parent, EditText editText)
	{
		activity = parent;
		input = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		String newPassword = input.getText().toString().trim();
		
		int result = SettingsActivity.checkPassword(newPassword);

		// checkPassword returns -1 when the password is valid, otherwise a string resource id
		// for the reason.
		if (result != -1)
		{
			NotificationUtils.ToastReasonForMsg(activity.getBaseContext(), activity.getString(result));
		}
		else
		{
			// 有效的密码修改
			activity.passwordText.setText(newPassword);

			// An update task starts only when the password differs from the current one, so
			// confirming an unchanged password starts no task.
			if (!newPassword.equals(activity.user.getPassword()))
			{
				new UpdateUserInfoTask(activity, activity, EditType.PASSWORD, newPassword, activity.user.getJidWithRes()).execute();
			}
		}

		// Dialog 3 is removed whether or not the input was valid.
		activity.removeDialog(3);
	}
}
