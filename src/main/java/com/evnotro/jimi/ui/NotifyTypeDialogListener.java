package com.evnotro.jimi.ui;

import android.content.DialogInterface;

import com.evnotro.jimi.R;
import com.evnotro.jimi.preferences.Preferences;

final class NotifyTypeDialogListener implements DialogInterface.OnClickListener
{
	private SettingsActivity activity;

	NotifyTypeDialogListener(SettingsActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// which maps directly to the stored notify type and to the item of notify_type_values
		// that the dialog shows. Other values change nothing.
		String[] notifyTypes = activity.getResources().getStringArray(R.array.notify_type_values);
		switch (which)
		{
			case 0:
				activity.notifyText.setText(notifyTypes[0]);
				Preferences.setMessageNotifyType(activity, 0);
				break;

			case 1:
				activity.notifyText.setText(notifyTypes[1]);
				Preferences.setMessageNotifyType(activity, 1);
				break;

			case 2:
				activity.notifyText.setText(notifyTypes[2]);
				Preferences.setMessageNotifyType(activity, 2);
				break;
		}

		// Dialog 4 is removed in every case.
		activity.removeDialog(4);
	}
}
