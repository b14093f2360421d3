package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback for a one-to-one chat that was just created, locally or by the other party.
 */
public interface IChatManagerListener
  extends IInterface
{
  public abstract void chatCreated(IChat chat, boolean locally)
    throws RemoteException;

  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IChatManagerListener
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IChatManagerListener");
    }

    public static IChatManagerListener asInterface(IBinder binder)
    {
      IChatManagerListener listener;
      if (binder == null)
        listener = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IChatManagerListener");
        if ((localInterface == null) || (!(localInterface instanceof IChatManagerListener)))
          throw new IllegalArgumentException("not a binder of this process");
        listener = (IChatManagerListener)localInterface;
      }
      return listener;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
