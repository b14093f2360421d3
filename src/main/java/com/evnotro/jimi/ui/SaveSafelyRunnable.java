/*
 * When run, saves the discover activity's selected contact through its contact service, reached
 * through the dialog listener.
 */
package com.evnotro.jimi.ui;

final class SaveSafelyRunnable implements Runnable 
{
	private DiscoverChatDialogListener host;

	SaveSafelyRunnable(DiscoverChatDialogListener listener)
	{
		host = listener;
	}

	@Override
	public final void run() 
	{
		host.activity.contactService.saveSafely(host.activity.selectedContact);
	}	
}
