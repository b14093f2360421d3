/*
 * Binder contract for managing multi-user chats. It covers creating a chat with a first message
 * listener, looking up chats by room id or the nearby one, destroying chats, changing status,
 * creation listeners and invitations. Stub.onTransact maps codes 1 to 8 onto these methods. Chats
 * cross the boundary as binders: results are written with writeStrongBinder, and chat arguments
 * are rebuilt through IMUChat.Stub.asInterface, which accepts only objects of this process.
 */
package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMUChatManager
  extends IInterface
{
  public abstract IMUChat createMUChat(String roomId, String roomName, IMUCMessageListener listener)
    throws RemoteException;

  public abstract IMUChat getChat(String roomId)
    throws RemoteException;

  public abstract IMUChat getNearbyChat()
    throws RemoteException;

  public abstract void destroyChat(IMUChat chat)
    throws RemoteException;

  public abstract void changeStatus(int status)
    throws RemoteException;

  public abstract void addMUChatCreationListener(IMUChatManagerListener listener)
    throws RemoteException;

  public abstract void removeMUChatCreationListener(IMUChatManagerListener listener)
    throws RemoteException;

  /** Invites the user jid into the room roomId (a mediated invitation, through the room). */
  public abstract void invite(String roomId, String jid)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IMUChatManager
  {
    public Stub()
    {
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IMUChatManager");
    }

    /**
     * Returns null for a null binder and the in-process manager otherwise. It throws
     * IllegalArgumentException when the binder has no local IMUChatManager.
     */
    public static IMUChatManager asInterface(IBinder binder)
    {
      IMUChatManager manager;
      if (binder == null)
        manager = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IMUChatManager");
        if ((localInterface == null) || (!(localInterface instanceof IMUChatManager)))
          throw new IllegalArgumentException("not a binder of this process");
        else
          manager = (IMUChatManager)localInterface;
      }
      return manager;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      // Declared once outside the switch. Only one case runs per call, so the variable stays null
      // unless that case found a chat, and in that case a null binder is written.
      IBinder chatBinder = null;
      switch (code)
      {
      case 1:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChatManager");
        // Read left to right as room id, room name and listener binder, matching the parameter
        // order of createMUChat.
        IMUChat created = createMUChat(data.readString(), data.readString(), IMUCMessageListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        // For example, if createMUChat returns null, chatBinder stays null and
        // writeStrongBinder(null) sends a null binder, which the caller reads back as null.
        if (created != null)
          chatBinder = created.asBinder();
        reply.writeStrongBinder(chatBinder);
        break;
      }
      case 2:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChatManager");
        // Looks up the chat for the room id read from the parcel. The reply is encoded the same
        // way as in case 1.
        IMUChat chat = getChat(data.readString());
        reply.writeNoException();
        if (chat != null)
          chatBinder = chat.asBinder();
        reply.writeStrongBinder(chatBinder);
        break;
      }
      case 3:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChatManager");
        IMUChat nearbyChat = getNearbyChat();
        reply.writeNoException();
        if (nearbyChat != null)
          chatBinder = nearbyChat.asBinder();
        reply.writeStrongBinder(chatBinder);
        break;
      }
      case 4:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChatManager");
        // The binder is turned back into a chat before destroyChat runs. A null binder passes
        // null, and a foreign binder raises IllegalArgumentException here.
        destroyChat(IMUChat.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 5:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChatManager");
        changeStatus(data.readInt());
        reply.writeNoException();
        break;
      case 6:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChatManager");
        // Creation listeners arrive as binders and are rebuilt through
        // IMUChatManagerListener.Stub.asInterface.
        addMUChatCreationListener(IMUChatManagerListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 7:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChatManager");
        removeMUChatCreationListener(IMUChatManagerListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 8:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUChatManager");
        // Reads the room id and then the jid, matching the parameter order of invite.
        invite(data.readString(), data.readString());
        reply.writeNoException();
        break;
      case INTERFACE_TRANSACTION:
        reply.writeString("com.evnotro.jimia.xmpp.aidl.IMUChatManager");
        break;
      default:
        // Any code outside 1 to 8 and INTERFACE_TRANSACTION is left to Binder.onTransact.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
  }
}
