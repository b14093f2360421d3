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
		// which maps directly to the stored notify type: 0 voice and vibration, 1 voice, 2
		// vibration. Other values change nothing.
		switch (which)
		{
			case 0:
				activity.notifyText.setText(R.string.settings_notify_type_voice_and_vibration);
				Preferences.setMessageNotifyType(activity, 0);
				break;

			case 1:
				activity.notifyText.setText(R.string.settings_notify_type_voice);
				Preferences.setMessageNotifyType(activity, 1);
				break;

			case 2:
				activity.notifyText.setText(R.string.settings_notify_type_vibration);
				Preferences.setMessageNotifyType(activity, 2);
				break;
		}

		// Dialog 4 is removed in every case.
		activity.removeDialog(4);
	}
}
