package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Privacy lists on the server: blocking and unblocking users, creating, editing and activating lists.
 */
public interface IPrivacyListManager
  extends IInterface
{
  public abstract void addPrivacyListListener(IPrivacyListListener listener)
    throws RemoteException;

  public abstract void removePrivacyListListener(IPrivacyListListener listener)
    throws RemoteException;

  public abstract void blockUser(String listName, String jid)
    throws RemoteException;

  public abstract void unblockUser(String listName, String jid)
    throws RemoteException;

  public abstract void createPrivacyList(String listName, List items)
    throws RemoteException;

  public abstract void editPrivacyList(String listName, List items)
    throws RemoteException;

  public abstract List getBlockedUsersByList(String listName)
    throws RemoteException;

  public abstract void removePrivacyList(String listName)
    throws RemoteException;

  public abstract void setActivePrivacyList(String listName)
    throws RemoteException;

  /**
   * The binder is only used in the process that created it, so there is no proxy:
   * asInterface hands back the Stub itself.
   */
  public static abstract class Stub extends Binder
    implements IPrivacyListManager
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IPrivacyListManager");
    }

    public static IPrivacyListManager asInterface(IBinder binder)
    {
      IPrivacyListManager manager;
      if (binder == null)
        manager = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IPrivacyListManager");
        if ((localInterface == null) || (!(localInterface instanceof IPrivacyListManager)))
          throw new IllegalArgumentException("not a binder of this process");
        manager = (IPrivacyListManager)localInterface;
      }
      return manager;
    }

    public IBinder asBinder()
    {
      return this;
    }
  }
}
