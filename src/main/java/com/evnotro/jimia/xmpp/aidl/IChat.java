/*
 * Declares the binder interface for a chat with one contact: message listeners, the contact, the
 * message list, a state string, an open flag and sending. Its Stub ties a Binder to the interface
 * under the descriptor string. asInterface finds the implementation only through
 * queryLocalInterface, so it works only in the process that holds the Stub.
 */
package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Message;

import java.util.List;

/**
 * A one-to-one chat with one contact: its listeners, state, open flag and outgoing messages.
 */
public interface IChat
  extends IInterface
{
  public abstract void addMessageListener(IMessageListener listener)
    throws RemoteException;

  public abstract void removeMessageListener(IMessageListener listener)
    throws RemoteException;

  public abstract Contact getContact()
    throws RemoteException;

  public abstract void setContact(Contact contact)
    throws RemoteException;

  public abstract List getMessages()
    throws RemoteException;

  public abstract String getState()
    throws RemoteException;

  public abstract void setState(String state)
    throws RemoteException;

  public abstract boolean isOpen()
    throws RemoteException;

  public abstract void setOpen(boolean open)
    throws RemoteException;

  public abstract void sendMessage(Message message)
    throws RemoteException;

  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IChat
  {
    public Stub()
    {
      // Registers this object under the descriptor that asInterface queries, so the two strings
      // must match or every lookup fails.
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IChat");
    }

    public static IChat asInterface(IBinder binder)
    {
      IChat chat;
      if (binder == null)
        chat = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IChat");
        // A binder from another process has no local interface here, so it is rejected with
        // IllegalArgumentException rather than wrapped; a null binder returns null.
        if ((localInterface == null) || (!(localInterface instanceof IChat)))
          throw new IllegalArgumentException("not a binder of this process");
        chat = (IChat)localInterface;
      }
      return chat;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
