package com.evnotro.jimi.ui;

final class SaveSafelyRunnable implements Runnable 
{
	private DiscoverChatDialogListener host;

	SaveSafelyRunnable(DiscoverChatDialogListener activity)
	{
		host = activity;
	}

	@Override
	public final void run() 
	{
		// Saves the contact currently selected in the listener's activity.
		host.activity.contactService.saveSafely(host.activity.selectedContact);
	}	
}
