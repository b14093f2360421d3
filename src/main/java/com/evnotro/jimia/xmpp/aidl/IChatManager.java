package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.evnotro.jimia.models.Contact;

import java.util.List;

/**
 * Creates, looks up and destroys one-to-one chats, and notifies listeners when chats are created.
 */
public interface IChatManager
  extends IInterface
{
  public abstract IChat createChat(Contact contact, IMessageListener listener)
    throws RemoteException;

  public abstract IChat getChat(Contact contact)
    throws RemoteException;

  public abstract void destroyChat(IChat chat)
    throws RemoteException;

  public abstract void deleteChatNotification(IChat chat)
    throws RemoteException;

  public abstract List getOpenedChatList()
    throws RemoteException;

  public abstract void addChatCreationListener(IChatManagerListener listener)
    throws RemoteException;

  public abstract void removeChatCreationListener(IChatManagerListener listener)
    throws RemoteException;

  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IChatManager
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IChatManager");
    }

    public static IChatManager asInterface(IBinder binder)
    {
      IChatManager manager;
      if (binder == null)
        manager = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IChatManager");
        if ((localInterface == null) || (!(localInterface instanceof IChatManager)))
          throw new IllegalArgumentException("not a binder of this process");
        manager = (IChatManager)localInterface;
      }
      return manager;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
