/*
 * Acts on the private chat menu for the activity's current contact, and does nothing until a
 * contact is set.
 */
package com.evnotro.jimi.ui;

import android.content.Intent;
import android.view.View;

import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatDialog.ChatDialogListener;
import com.evnotro.jimi.utils.Logger;

final class PrivateChatDialogListener implements
		ChatDialogListener
{
	private PrivateChatActivity activity;

	PrivateChatDialogListener(PrivateChatActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onClick(View v, int action)
	{
		if (null == activity.contact)
		{
			return;
		}

		switch (action)
		{
			// Edit profile opens settings and shield toggles blocking for this contact.
			case ChatDialog.BUTTON_EDIT_PROFILE:
				activity.startActivity(new Intent(activity, SettingsActivity.class));
				break;
				
			case ChatDialog.BUTTON_SHIELD_SOMEONE:
			{
				try
				{
					// Any exception from the toggle, such as a remote failure, is logged rather
					// than thrown, so the click leaves the chat screen running.
					activity.contactManager.toggleBlockContact(activity.contact.getJId());
				}
				catch (Exception e)
				{
					Logger.jimi().e("PrivateChatActivity", e);
				}
				break;
			}
		}
	}
}
