package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Listener that IXmppConnection registers; it has no callback of its own.
 */
public interface IConnectionListener
  extends IInterface
{
  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IConnectionListener
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IConnectionListener");
    }

    public static IConnectionListener asInterface(IBinder binder)
    {
      IConnectionListener listener;
      if (binder == null)
        listener = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IConnectionListener");
        if ((localInterface == null) || (!(localInterface instanceof IConnectionListener)))
          throw new IllegalArgumentException("not a binder of this process");
        listener = (IConnectionListener)localInterface;
      }
      return listener;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
