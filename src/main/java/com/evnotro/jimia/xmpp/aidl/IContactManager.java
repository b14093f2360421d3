/*
 * Defines the binder contract for a contact service. It covers listener registration, lookups by
 * jid, adding and updating contacts, contact requests, blocking, room membership and status. The
 * service side extends Stub, whose onTransact turns each numbered transaction into a call on one
 * of the abstract methods. Every handled transaction checks the interface token first, then reads
 * the arguments in parameter order, invokes the method, writes the no-exception header and then
 * any result. A nullable Contact travels behind an int flag, 1 for present and 0 for null, and a
 * boolean travels as an int.
 */
package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.evnotro.jimia.models.Contact;

public interface IContactManager
  extends IInterface
{
  public abstract void addContactListener(IContactListener listener)
    throws RemoteException;

  public abstract void removeContactListener(IContactListener listener)
    throws RemoteException;

  public abstract void setContactOnChat(String jid)
    throws RemoteException;

  public abstract boolean isContactOnChat(String jid)
    throws RemoteException;

  public abstract boolean containsContact(String jid)
    throws RemoteException;

  public abstract Contact getContactWithJid(String jid)
    throws RemoteException;

  public abstract Contact getContactWithJidForce(String jid)
    throws RemoteException;

  public abstract String getNickNameWithJid(String jid)
    throws RemoteException;

  public abstract void addContact(Contact contact)
    throws RemoteException;

  public abstract void updateContact(Contact contact)
    throws RemoteException;

  public abstract void requestContactAsync(String jid, long time)
    throws RemoteException;

  public abstract Contact requestContact(String jid, long time)
    throws RemoteException;

  public abstract void removeRequest(String jid)
    throws RemoteException;

  public abstract void blockContact(String jid)
    throws RemoteException;

  public abstract void unblockContact(String jid)
    throws RemoteException;

  public abstract void toggleBlockContact(String jid)
    throws RemoteException;

  public abstract void joinRoom(String roomId, int type, Contact contact)
    throws RemoteException;

  public abstract void leaveRoom(String roomId, int type, String jid)
    throws RemoteException;

  public abstract void setStatus(String jid, int status)
    throws RemoteException;

  /**
   * Base class for the service implementation: a subclass supplies the abstract methods and is
   * handed out as its own binder.
   */
  public static abstract class Stub extends Binder
    implements IContactManager
  {
    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface with the same
      // string returns it. asInterface relies on this, and the string must equal the one checked
      // by every enforceInterface call below.
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IContactManager");
    }

    /**
     * A null binder gives null. A binder created in this process gives its local object, and any
     * other binder raises IllegalArgumentException, so no proxy is ever built.
     */
    public static IContactManager asInterface(IBinder binder)
    {
      IContactManager manager;
      if (binder == null)
        manager = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        // In the same process the implementation is returned directly and calls skip parceling.
        // The binder is only used in this process, so any other binder is refused.
        if ((localInterface == null) || (!(localInterface instanceof IContactManager)))
          throw new IllegalArgumentException("not a binder of this process");
        else
          manager = (IContactManager)localInterface;
      }
      return manager;
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Returns true for codes 1 to 19 and INTERFACE_TRANSACTION. For any other code it returns
     * whatever Binder.onTransact reports.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case 1:
        // enforceInterface consumes the token the caller wrote first and throws SecurityException
        // if it names another interface. It must run before any argument is read, or the argument
        // reads would start at the wrong position.
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        // Java evaluates arguments left to right, so the jid string is read before the long. A
        // caller must write them in that order.
        requestContactAsync(data.readString(), data.readLong());
        reply.writeNoException();
        break;
      case 2:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        Contact requested = requestContact(data.readString(), data.readLong());
        reply.writeNoException();
        // A null result is sent as the single int 0. A non-null result is sent as 1 followed by
        // the contact's own fields, which the reader decodes only after seeing the 1.
        if (requested != null)
        {
          reply.writeInt(1);
          // The return-value flag tells the contact it is being written as a method result rather
          // than as an argument.
          requested.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
          reply.writeInt(0);
        break;
      }
      case 3:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        removeRequest(data.readString());
        reply.writeNoException();
        break;
      case 4:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        String roomId = data.readString();
        int type = data.readInt();
        Contact contact;
        // Mirrors the reply encoding. A 0 flag passes a null contact to joinRoom, and no contact
        // bytes are read.
        if (data.readInt() != 0)
          contact = (Contact)Contact.CREATOR.createFromParcel(data);
        else
          contact = null;
        joinRoom(roomId, type, contact);
        reply.writeNoException();
        break;
      }
      case 5:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        // Read left to right as room id, type and jid, matching the parameter order of leaveRoom.
        leaveRoom(data.readString(), data.readInt(), data.readString());
        reply.writeNoException();
        break;
      case 6:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        setStatus(data.readString(), data.readInt());
        reply.writeNoException();
        break;
      case 7:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        // The listener arrives as a binder and is rebuilt into an IContactListener before it is
        // registered.
        addContactListener(IContactListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 8:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        removeContactListener(IContactListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 9:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        Contact contactWithJid = getContactWithJid(data.readString());
        reply.writeNoException();
        if (contactWithJid != null)
        {
          reply.writeInt(1);
          contactWithJid.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
          reply.writeInt(0);
        break;
      }
      case 10:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        Contact contactWithJidForce = getContactWithJidForce(data.readString());
        reply.writeNoException();
        if (contactWithJidForce != null)
        {
          reply.writeInt(1);
          contactWithJidForce.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
          reply.writeInt(0);
        break;
      }
      case 11:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        String nickName = getNickNameWithJid(data.readString());
        reply.writeNoException();
        // The nickname is written as is, with no flag, so a null name reaches the caller as a null
        // string.
        reply.writeString(nickName);
        break;
      }
      case 12:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        boolean contains = containsContact(data.readString());
        reply.writeNoException();
        // true is written as int 1 and false as int 0.
        reply.writeInt(contains ? 1 : 0);
        break;
      }
      case 13:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        boolean onChat = isContactOnChat(data.readString());
        reply.writeNoException();
        reply.writeInt(onChat ? 1 : 0);
        break;
      }
      case 14:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        setContactOnChat(data.readString());
        reply.writeNoException();
        break;
      case 15:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        Contact added;
        // Uses the same flag convention as case 4, so a 0 passes null into addContact.
        if (data.readInt() != 0)
          added = (Contact)Contact.CREATOR.createFromParcel(data);
        else
          added = null;
        addContact(added);
        reply.writeNoException();
        break;
      }
      case 16:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        Contact updated;
        if (data.readInt() != 0)
          updated = (Contact)Contact.CREATOR.createFromParcel(data);
        else
          updated = null;
        updateContact(updated);
        reply.writeNoException();
        break;
      }
      case 17:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        blockContact(data.readString());
        reply.writeNoException();
        break;
      case 18:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        unblockContact(data.readString());
        reply.writeNoException();
        break;
      case 19:
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IContactManager");
        toggleBlockContact(data.readString());
        reply.writeNoException();
        break;
      // Answers the framework's descriptor query with the string attached in the constructor, and
      // checks no token first.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.evnotro.jimia.xmpp.aidl.IContactManager");
        break;
      default:
        // Codes outside this interface go to Binder, which handles its own reserved codes and
        // returns false for the rest.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
  }
}
