package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Listener that IRoster registers; it has no callback of its own.
 */
public interface IRosterListener
  extends IInterface
{
  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IRosterListener
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IRosterListener");
    }

    public static IRosterListener asInterface(IBinder binder)
    {
      IRosterListener listener;
      if (binder == null)
        listener = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IRosterListener");
        if ((localInterface == null) || (!(localInterface instanceof IRosterListener)))
          throw new IllegalArgumentException("not a binder of this process");
        listener = (IRosterListener)localInterface;
      }
      return listener;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
