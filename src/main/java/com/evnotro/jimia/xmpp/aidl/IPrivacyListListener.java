package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback for privacy lists that were set or updated on the server.
 */
public interface IPrivacyListListener
  extends IInterface
{
  public abstract void setPrivacyList(String listName, List items)
    throws RemoteException;

  public abstract void updatedPrivacyList(String listName)
    throws RemoteException;

  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IPrivacyListListener
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IPrivacyListListener");
    }

    public static IPrivacyListListener asInterface(IBinder binder)
    {
      IPrivacyListListener listener;
      if (binder == null)
        listener = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IPrivacyListListener");
        if ((localInterface == null) || (!(localInterface instanceof IPrivacyListListener)))
          throw new IllegalArgumentException("not a binder of this process");
        listener = (IPrivacyListListener)localInterface;
      }
      return listener;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
