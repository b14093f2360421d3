/*
 * Binds the private chat screen to the XMPP service. On connection it stores the facade, fetches
 * the chat and contact managers, and opens the chat for the contact named by the launching intent.
 * A parcelled Contact is used directly, while a bare jid is resolved by ContactLoadTask. On
 * disconnection all three service references are cleared.
 */
package com.evnotro.jimi.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

final class PrivateChatServiceConnection implements ServiceConnection
{
	final PrivateChatActivity activity;

	PrivateChatServiceConnection(PrivateChatActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		activity.xmppFacade = IXmppFacade.Stub.asInterface(service);

		try
		{
			Intent intent = activity.getIntent();
			String personJid = intent.getStringExtra("jid");
			Contact from = intent.getParcelableExtra("contact");

			// The intent must carry a non-empty jid or a contact; with neither, no manager is
			// fetched and a warning is logged.
			if (false == TextUtils.isEmpty(personJid) || null != from)
			{
				activity.chatManager = activity.xmppFacade.getChatManager();
				activity.contactManager = activity.xmppFacade.getContactManager();

				if (null == activity.chatManager || null == activity.contactManager)
				{
					// 理论上为真说明出现了错误
					Logger.jimi().w("PrivateChatActivity", "mChatManager == null || mContactManager == null in privateChatActivity onServiceConnected");
					return;
				}

				// When both extras are present, the contact extra wins over the jid.
				if (null != from)
				{
					// 用户信息
					activity.changeCurrentChat(from);
				}
				else
				{
					new ContactLoadTask(this).execute(personJid);
				}
			}
			else
			{
				Logger.jimi().w("PrivateChatActivity", "private chat activity receive jid && contact == null");
			}
		}
		catch (RemoteException e)
		{
			// Exceptions are only logged; the facade stays set even when the manager lookup
			// failed, because it was assigned before the try.
			Logger.jimi().e("PrivateChatActivity", e);
		}
		catch (Exception e)
		{
			Logger.jimi().e("PrivateChatActivity", e);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.xmppFacade = null;
		activity.chatManager = null;
		activity.contactManager = null;
	}
}
