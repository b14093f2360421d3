package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.xmpp.PresenceAdapter;

/**
 * Callback for contacts that were added, updated or changed their presence.
 */
public interface IContactListener
  extends IInterface
{
  public abstract void onPresenceChanged(PresenceAdapter presence)
    throws RemoteException;

  public abstract void onContactUpdated(Contact contact)
    throws RemoteException;

  public abstract void onContactAdded(Contact contact)
    throws RemoteException;

  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IContactListener
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IContactListener");
    }

    public static IContactListener asInterface(IBinder binder)
    {
      IContactListener listener;
      if (binder == null)
        listener = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IContactListener");
        if ((localInterface == null) || (!(localInterface instanceof IContactListener)))
          throw new IllegalArgumentException("not a binder of this process");
        listener = (IContactListener)localInterface;
      }
      return listener;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
