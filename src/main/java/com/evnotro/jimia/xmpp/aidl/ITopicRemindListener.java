package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback for the unread counts of the topics the user founded or takes part in.
 */
public interface ITopicRemindListener
  extends IInterface
{
  public abstract void onTopicRemind(int total, int founderUnread, int partnerUnread)
    throws RemoteException;

  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements ITopicRemindListener
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.ITopicRemindListener");
    }

    public static ITopicRemindListener asInterface(IBinder binder)
    {
      ITopicRemindListener listener;
      if (binder == null)
        listener = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.ITopicRemindListener");
        if ((localInterface == null) || (!(localInterface instanceof ITopicRemindListener)))
          throw new IllegalArgumentException("not a binder of this process");
        listener = (ITopicRemindListener)localInterface;
      }
      return listener;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
