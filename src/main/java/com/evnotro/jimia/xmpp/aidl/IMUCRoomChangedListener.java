/*
 * Binder contract for a callback told when the nearby room changes, given the room's id and name.
 * Stub.onTransact maps transaction 1 to onNearbyRoomChanged after checking the interface token,
 * answers descriptor queries, and hands other codes to Binder.
 */
package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMUCRoomChangedListener
  extends IInterface
{
  public abstract void onNearbyRoomChanged(String roomId, String roomName)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IMUCRoomChangedListener
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IMUCRoomChangedListener");
    }

    /**
     * Returns null for a null binder and the in-process object otherwise. It throws
     * IllegalArgumentException when a binder has no local IMUCRoomChangedListener.
     */
    public static IMUCRoomChangedListener asInterface(IBinder binder)
    {
      IMUCRoomChangedListener listener;
      if (binder == null)
        listener = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IMUCRoomChangedListener");
        if ((localInterface == null) || (!(localInterface instanceof IMUCRoomChangedListener)))
          throw new IllegalArgumentException("not a binder of this process");
        else
          listener = (IMUCRoomChangedListener)localInterface;
      }
      return listener;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case 1:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUCRoomChangedListener");
        // Arguments are evaluated left to right, so the first readString is the room id and the
        // second is the room name.
        onNearbyRoomChanged(data.readString(), data.readString());
        reply.writeNoException();
        break;
      case INTERFACE_TRANSACTION:
        reply.writeString("com.evnotro.jimia.xmpp.aidl.IMUCRoomChangedListener");
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
  }
}
