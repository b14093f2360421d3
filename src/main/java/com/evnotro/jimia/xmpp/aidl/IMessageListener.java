package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.evnotro.jimia.models.Message;

/**
 * Callback for the messages and chat state changes of a one-to-one chat.
 */
public interface IMessageListener
  extends IInterface
{
  public abstract void processMessage(IChat chat, Message message)
    throws RemoteException;

  public abstract void stateChanged(IChat chat)
    throws RemoteException;

  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IMessageListener
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IMessageListener");
    }

    public static IMessageListener asInterface(IBinder binder)
    {
      IMessageListener listener;
      if (binder == null)
        listener = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IMessageListener");
        if ((localInterface == null) || (!(localInterface instanceof IMessageListener)))
          throw new IllegalArgumentException("not a binder of this process");
        listener = (IMessageListener)localInterface;
      }
      return listener;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
