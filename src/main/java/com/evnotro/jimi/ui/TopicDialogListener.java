/*
 * Handles the topic screen's dialog buttons for the selected contact. Send message opens a private
 * chat with that contact, at-someone forwards it to the main segment activity two parents up, and
 * edit profile opens settings.
 */
package com.evnotro.jimi.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatDialog.ChatDialogListener;

final class TopicDialogListener implements
		ChatDialogListener
{
	private TopicSegmentActivity activity;

	TopicDialogListener(TopicSegmentActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onClick(View v, int action)
	{
		// No button does anything until a contact is selected.
		if (null == activity.selectedContact)
		{
			return;
		}

		switch (action)
		{
			case ChatDialog.BUTTON_SEND_MSG:
			{
				Intent intent = new Intent(activity, PrivateChatActivity.class);
				intent.putExtra("contact", activity.selectedContact);
				activity.startActivity(intent);
				break;
			}

			case ChatDialog.BUTTON_AT_SOMEONE:
			{
				Activity parent = activity.getParent().getParent();

				// The at-someone action is dropped when the grandparent activity is not a
				// MainSegmentActivity.
				if (parent instanceof MainSegmentActivity)
				{
					((MainSegmentActivity) parent).atContactInNearby(activity.selectedContact);
				}

				break;
			}

			case ChatDialog.BUTTON_EDIT_PROFILE:
				activity.startActivity(new Intent(activity, SettingsActivity.class));
				break;
		}
	}
}
