package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback for a group chat that was just created.
 */
public interface IMUChatManagerListener
  extends IInterface
{
  public abstract void multiChatCreated(IMUChat chat)
    throws RemoteException;

  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IMUChatManagerListener
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IMUChatManagerListener");
    }

    public static IMUChatManagerListener asInterface(IBinder binder)
    {
      IMUChatManagerListener listener;
      if (binder == null)
        listener = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IMUChatManagerListener");
        if ((localInterface == null) || (!(localInterface instanceof IMUChatManagerListener)))
          throw new IllegalArgumentException("not a binder of this process");
        listener = (IMUChatManagerListener)localInterface;
      }
      return listener;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
