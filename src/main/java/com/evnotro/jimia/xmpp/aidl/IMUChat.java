/*
 * Binder contract for one multi-user chat room. It covers joining and leaving, presence changes,
 * sending text, reading current and history messages, message listeners, an open flag and room
 * properties. Stub.onTransact maps codes 1 to 15 onto these methods. Each case checks the
 * interface token, reads the arguments left to right, calls the method, writes the no-exception
 * header, then the result. A boolean goes as int 1 or 0, a presence goes behind a presence flag,
 * and message lists go as typed lists.
 */
package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.evnotro.jimia.xmpp.PresenceAdapter;

import java.util.List;

public interface IMUChat
  extends IInterface
{
  public abstract boolean join(int mode)
    throws RemoteException;

  public abstract void leave()
    throws RemoteException;

  public abstract void changeStatus(PresenceAdapter presence)
    throws RemoteException;

  public abstract void sendMessage(String message)
    throws RemoteException;

  /**
   * Raw List whose elements are written with writeTypedList in case 5, so each element must
   * implement Parcelable.
   */
  public abstract List getMessages()
    throws RemoteException;

  public abstract List getHistoryMessages(String packetId, String requestType)
    throws RemoteException;

  public abstract void addMessageListener(IMUCMessageListener listener)
    throws RemoteException;

  public abstract void removeMessageListener(IMUCMessageListener listener)
    throws RemoteException;

  public abstract String getErrorMsg()
    throws RemoteException;

  public abstract void setOpen(boolean open)
    throws RemoteException;

  public abstract boolean isOpen()
    throws RemoteException;

  public abstract boolean isNearbyRoom()
    throws RemoteException;

  public abstract String getRoomId()
    throws RemoteException;

  public abstract String getRoomName()
    throws RemoteException;

  public abstract int getType()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IMUChat
  {
    public Stub()
    {
      // Attaches the descriptor so that asInterface on this binder returns this object.
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IMUChat");
    }

    /**
     * Null maps to null. Otherwise the result is the in-process IMUChat, or
     * IllegalArgumentException when the binder has none.
     */
    public static IMUChat asInterface(IBinder binder)
    {
      IMUChat chat;
      if (binder == null)
        chat = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        if ((localInterface == null) || (!(localInterface instanceof IMUChat)))
          throw new IllegalArgumentException("not a binder of this process");
        else
          chat = (IMUChat)localInterface;
      }
      return chat;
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
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        // The mode int is passed through unchanged, and the join result comes back as 1 or 0.
        boolean joined = join(data.readInt());
        reply.writeNoException();
        reply.writeInt(joined ? 1 : 0);
        break;
      }
      case 2:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        leave();
        reply.writeNoException();
        break;
      case 3:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        PresenceAdapter presence;
        // A flag of 0 passes a null presence to changeStatus. Otherwise PresenceAdapter.CREATOR
        // decodes the remaining bytes.
        if (data.readInt() != 0)
          presence = PresenceAdapter.CREATOR.createFromParcel(data);
        else
          presence = null;
        changeStatus(presence);
        reply.writeNoException();
        break;
      }
      case 4:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        sendMessage(data.readString());
        reply.writeNoException();
        break;
      case 5:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        List messages = getMessages();
        reply.writeNoException();
        // writeTypedList writes the size and then each element behind its own present/null marker.
        // A null list is written as size -1, so the caller can tell null apart from empty.
        reply.writeTypedList(messages);
        break;
      }
      case 6:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        // packetId is read before requestType, in the caller's write order.
        List historyMessages = getHistoryMessages(data.readString(), data.readString());
        reply.writeNoException();
        // Uses the same encoding as case 5, so a null history list and an empty one stay
        // distinguishable.
        reply.writeTypedList(historyMessages);
        break;
      }
      case 7:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        // The listener binder is rebuilt through IMUCMessageListener.Stub.asInterface. A null
        // binder gives null, and a binder from another process raises IllegalArgumentException.
        addMessageListener(IMUCMessageListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 8:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        removeMessageListener(IMUCMessageListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 9:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        String errorMsg = getErrorMsg();
        reply.writeNoException();
        reply.writeString(errorMsg);
        break;
      }
      case 10:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        // Any nonzero int counts as true: for example, 1 opens and 0 closes.
        setOpen(data.readInt() != 0);
        reply.writeNoException();
        break;
      case 11:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        boolean open = isOpen();
        reply.writeNoException();
        reply.writeInt(open ? 1 : 0);
        break;
      }
      case 12:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        boolean nearbyRoom = isNearbyRoom();
        reply.writeNoException();
        reply.writeInt(nearbyRoom ? 1 : 0);
        break;
      }
      case 13:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        String roomId = getRoomId();
        reply.writeNoException();
        reply.writeString(roomId);
        break;
      }
      case 14:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        String roomName = getRoomName();
        reply.writeNoException();
        reply.writeString(roomName);
        break;
      }
      case 15:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChat");
        int type = getType();
        reply.writeNoException();
        // The type is a primitive int, so it is written without a presence flag.
        reply.writeInt(type);
        break;
      }
      case INTERFACE_TRANSACTION:
        // Replies with the descriptor string and does no token check.
        reply.writeString("com.evnotro.jimia.xmpp.aidl.IMUChat");
        break;
      default:
        // Codes other than 1 to 15 and INTERFACE_TRANSACTION are left to Binder.onTransact.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
  }
}
