package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.xmpp.PresenceAdapter;

import java.util.List;

/**
 * The contacts of the roster and their presence.
 */
public interface IRoster
  extends IInterface
{
  public abstract void addRosterListener(IRosterListener listener)
    throws RemoteException;

  public abstract void removeRosterListener(IRosterListener listener)
    throws RemoteException;

  public abstract List getContactList()
    throws RemoteException;

  public abstract Contact getContact(String jid)
    throws RemoteException;

  public abstract PresenceAdapter getPresence(String jid)
    throws RemoteException;

  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IRoster
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IRoster");
    }

    public static IRoster asInterface(IBinder binder)
    {
      IRoster roster;
      if (binder == null)
        roster = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IRoster");
        if ((localInterface == null) || (!(localInterface instanceof IRoster)))
          throw new IllegalArgumentException("not a binder of this process");
        roster = (IRoster)localInterface;
      }
      return roster;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
